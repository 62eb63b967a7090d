/*
 * Lays out a weekly hot-film ranking as focusable rows with absolute positions inside a
 * FocusRelativeLayout, split into equal columns. Each column has a background, a heading and a
 * hidden "more" button. addViewsTo first adds these column decorations. It then lets
 * LayoutListAdapter create each row through createView and createLayoutParams, and finally
 * registers the first column's rows as left-edge views. Row ids are 1002 plus the index, which
 * requestFirstFocus, updateItems and the more-button focus links depend on. setColumnCount must be
 * given a nonzero value first, because each of these methods divides the item count by it.
 */
package com.dalvino.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coocaa.dalvino.R;
import com.dalvino.base.utils.layout.LayoutUtils;
import base.device.ScreenAdapter;
import com.dalvino.bean.NewHotFilmBean;

import java.util.List;

import base.nview.FocusRelativeLayout;

public class FilmRankAdapter extends LayoutListAdapter<NewHotFilmBean, FocusRelativeLayout> {

    private Context context;
    /**
     * Number of columns the items are split into. Rows per column are getCount() / columnCount.
     */
    private int columnCount;//列数

    private int[] iconIds = new int[]{R.drawable.filmrank_icon_1,
            R.drawable.filmrank_icon_2, R.drawable.filmrank_icon_3,
            R.drawable.filmrank_icon_4, R.drawable.filmrank_icon_5,
            R.drawable.filmrank_icon_6, R.drawable.filmrank_icon_7,
            R.drawable.filmrank_icon_8,
    };
    /**
     * Left offset of the first column and the column width, in design units. Columns start
     * itemWidth plus 30 apart.
     */
    private static int firstColumnX = 125;
    private static int itemWidth = 397;

    public FilmRankAdapter(Context context, List<NewHotFilmBean> items) {
        super(context, items);
        this.context = context;
    }


    @Override
    public RelativeLayout.LayoutParams createLayoutParams(int position) {
        // Items fill each column top to bottom. With 32 items in 4 columns there are 8 rows, so
        // position 9 falls in column 1, row 1: x = 125 + 427 + 5 = 557 and y = 86 + 90 = 176. Row
        // 0 starts at 86, just under the 78-high heading.
        int x = firstColumnX + (position / (super.getCount() / columnCount)) * (itemWidth + 30) + 5;
        int y = (78 + 8) + (position % (super.getCount() / columnCount)) * 90;

        return LayoutUtils.createParams(x, y, itemWidth - 10, 80);
    }


    @Override
    public View createView(int i) {
        RelativeLayout item = null;
        ImageView iv_bg = null;
        TextView tv_title = null;

        item = new RelativeLayout(context);
        // The id 1002 + i lets other methods find this row again once it is in the layout.
        item.setId(1002 + i);

        //设置item可获取焦点
        item.setFocusable(true);
        item.setFocusableInTouchMode(true);
        //item先于子控件获取焦点
        item.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);

        iv_bg = new ImageView(context);
        iv_bg.setId(210);
        iv_bg.setScaleType(ImageView.ScaleType.FIT_XY);
        item.addView(iv_bg, LayoutUtils.createParams(30, 17, 48, 48, true));

        tv_title = new TextView(context);
        tv_title.setId(211);
        tv_title.setTextColor(0xffffffff);
        tv_title.setTextSize(ScreenAdapter.scaleFont(38));
        tv_title.setGravity(Gravity.CENTER_VERTICAL);
        tv_title.setSingleLine(true);
        tv_title.setMarqueeRepeatLimit(-1);
        tv_title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        item.addView(tv_title, LayoutUtils.createParams(98, 5, 270, 70));


        NewHotFilmBean bean = getItem(i);

        // Rank icons repeat every eight rows. With eight rows per column, each row shows the icon
        // for its rank within its column.
        iv_bg.setImageResource(iconIds[i % 8]);
        tv_title.setText(bean.getYstitle());

        return item;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public void requestFirstFocus(View selectedItem) {
        if (selectedItem == null) {
            return;
        }

        View first = selectedItem.findViewById(1002);
        if (first != null) {
            first.requestFocus();
        }
    }

    /**
     * 添加分类信息
     */
    private void addSectionHeaders(FocusRelativeLayout layout) {
        int[] bgIds = new int[]{R.drawable.filmrank_bg1, R.drawable.filmrank_bg2,
                R.drawable.filmrank_bg3, R.drawable.filmrank_bg4};
        String[] titles = new String[]{"本周电影热播", "本周电视剧热播", "本周综艺热播", "本周动漫热播"};
        String[] moreTexts = new String[]{"更多电影", "更多电视剧", "更多综艺", "更多动漫"};

        int iWidth = itemWidth;

        //分类背景
        ImageView bg = null;
        for (int i = 0; i < 4; i++) {
            bg = new ImageView(context);
            bg.setFocusable(false);
            bg.setImageResource(bgIds[i]);

            int x = firstColumnX + (iWidth + 30) * i;
            layout.addView(bg, LayoutUtils.createParams(x, 0, iWidth, 806));
        }

        //分类标题
        TextView headerText = null;
        for (int i = 0; i < 4; i++) {
            headerText = new TextView(context);
            headerText.setText(titles[i]);
            headerText.setTextColor(0xffffffff);
            headerText.setTextSize(ScreenAdapter.scaleFont(40));
            headerText.setGravity(Gravity.CENTER);
            headerText.setFocusable(false);
            headerText.setFocusableInTouchMode(false);

            int x = firstColumnX + (iWidth + 30) * i;
            layout.addView(headerText, LayoutUtils.createParams(x, 0, iWidth, 78));
        }

        RelativeLayout moreLayout = null;
        TextView item = null;
        for (int i = 0; i < 4; i++) {
            moreLayout = new RelativeLayout(context);
            moreLayout.setId(103 + i);
            // The more-button containers start invisible and cannot take focus themselves. Only
            // their inner text views are focusable.
            moreLayout.setVisibility(View.INVISIBLE);
            moreLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            moreLayout.setFocusable(false);
            moreLayout.setFocusableInTouchMode(false);
            moreLayout.setBackgroundResource(R.drawable.filmrank_more_bg);

            item = new TextView(context);
            item.setId(107 + i);
            item.setText(moreTexts[i]);
            item.setTextColor(0xffffffff);
            item.setTextSize(ScreenAdapter.scaleFont(30));
            item.setFocusable(true);
            item.setFocusableInTouchMode(true);
            item.setGravity(Gravity.CENTER);
            // Moving left or right from a more button jumps to the top row of the next column. For
            // example, with 8 rows the second button's right target is 1002 + 16 = 1018.
            if (i < 3) {
                item.setNextFocusRightId(1002 + ((i + 1) * (super.getCount() / columnCount)));
            }

            if (i > 0) {
                item.setNextFocusLeftId(1002 + ((i - 1) * (super.getCount() / columnCount)));
            }
            moreLayout.addView(item, LayoutUtils.createParams(5, 35, iWidth - 10, 62));
            // The focusable text view, not its container, is registered with the layout through
            // addBottomView.
            layout.addBottomView(item);

            int x = firstColumnX + (iWidth + 30) * i;
            int y = 806;
            layout.addView(moreLayout, LayoutUtils.createParams(x, y, iWidth, 102));
        }
    }

    //更新数据，并更新显示
    public void updateItems(List<NewHotFilmBean> items, FocusRelativeLayout layout) {
        // setItems empties the previously held list in place before it stores the new one.
        super.setItems(items);

        TextView tv_text = null;
        // Only rows already in the layout are refreshed, and no views are added or removed. The
        // new list is therefore expected to match the earlier item count.
        for (int i = 0; i < super.getCount(); i++) {
            View item = layout.findViewById(1002 + i);
            if (item != null) {
                tv_text = (TextView) item.findViewById(211);
                NewHotFilmBean bean = getItem(i);
                if (bean != null) {
                    tv_text.setText(bean.getYstitle());
                    // Section names come from fixed blocks of eight indexes: 0 to 7 films, 8 to 15
                    // TV dramas, 16 to 23 variety shows, and the rest animation.
                    String secName = (0 <= i && i < 8) ? "本周电影热播" :
                            (8 <= i && i < 16) ? "本周电视剧热播" :
                                    (16 <= i && i < 24) ? "本周综艺热播" : "本周动漫热播";
                    base.utils.device.StatisticsReporter.reportEvent("dbsc_sec_nav", "show", System.currentTimeMillis(), base.utils.device.StatisticsReporter.rankFilmParams(secName, "0", "1",
                        "", "", bean.getYsid(), bean.getYstitle()));
                }
            }
        }

    }

    /**
     * 添加所有itemview
     */
    @Override
    public void addViewsTo(FocusRelativeLayout layout) {
        // The decorations are added before the rows, so the rows are drawn above the column
        // backgrounds.
        addSectionHeaders(layout);
        super.addViewsTo(layout);
        //设置焦点控制
        for (int i = 0; i < (super.getCount() / columnCount); i++) {
            View leftFirst = layout.findViewById(1002 + i);
            layout.addLeftView(leftFirst);
        }

    }

    public int getColumnCount() {
        return columnCount;
    }
}
