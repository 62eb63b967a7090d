/*
 * Binds a list of SearchAppBean.AppData to app tiles, reusing rows through a ViewHolder kept in
 * each view's tag. getView inflates and sizes the child views only when no recycled view is passed
 * in. On every call it then sets the text sizes, fills the icon, title, size and download count,
 * builds the star row through initStarts and picks the corner tag image. The list given to the
 * constructor is stored as is, so getCount and getView read the caller's list directly.
 */
package com.dalvino.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.device.ScreenAdapter;
import base.layout.RelativeLayoutHelper;

import com.coocaa.dalvino.R;
import com.dalsaria.www.image.ImageLoader;
import com.dalvino.bean.SearchAppBean;

import java.util.List;

public class ThreeLevelAppAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Same list object the caller passed in; getCount returns its size.
     */
    List<SearchAppBean.AppData> mData;
    public int mSelectPosition;

    public ThreeLevelAppAdapter(Context context, List<SearchAppBean.AppData> data) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the child views found once at inflation, so recycled rows skip the findViewById
     * lookups.
     */
    static class ViewHolder {
        ImageView iv_tag, iv_icon;
        TextView tv_title, tv_size, tv_download;
        View line;
        LinearLayout ll_starts, ll_content;

    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        if (convertView == null) {

            // Inflated with a null parent, so the root gets no layout params from the list; the
            // AbsListView params set at the end of getView supply them.
            convertView = inflater.inflate(R.layout.app_item_view, null);
            viewHolder = new ViewHolder();

            viewHolder.iv_tag = (ImageView) convertView
                    .findViewById(R.id.iv_tag);
            viewHolder.iv_icon = (ImageView) convertView
                    .findViewById(R.id.iv_icon);
            viewHolder.tv_title = (TextView) convertView
                    .findViewById(R.id.tv_title);
            viewHolder.ll_content = convertView.findViewById(R.id.ll_content);
            viewHolder.tv_size = (TextView) convertView
                    .findViewById(R.id.tv_size);
            viewHolder.line = convertView.findViewById(R.id.Line);
            viewHolder.tv_download = (TextView) convertView
                    .findViewById(R.id.tv_download);
            viewHolder.ll_starts = (LinearLayout) convertView
                    .findViewById(R.id.ll_starts);

            // Child layout params are applied only when a row is first built; recycled rows keep
            // the sizes set here.
            viewHolder.iv_tag.setLayoutParams(RelativeLayoutHelper.createSizedLayoutParams(385, 3, 90, 36, false));
            viewHolder.iv_icon.setLayoutParams(RelativeLayoutHelper.createSizedLayoutParams(30, 45, 130, 130, false));
            viewHolder.tv_title.setLayoutParams(RelativeLayoutHelper.createSizedLayoutParams(180, 50, 286, ViewGroup.LayoutParams.MATCH_PARENT, false));
            viewHolder.ll_content.setLayoutParams(RelativeLayoutHelper.createSizedLayoutParams(180, 143, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false));

            // The separator sits inside a LinearLayout: width comes from toDesignWidth(1), height
            // from scaleHeight(24), with equal scaled margins of 16 on the left and right.
            LinearLayout.LayoutParams lp_line = new LinearLayout.LayoutParams(ScreenAdapter.toDesignWidth(1), ScreenAdapter.scaleHeight(24));
            lp_line.setMargins(ScreenAdapter.scaleWidth(16), 0, ScreenAdapter.scaleWidth(16), 0);
            viewHolder.line.setLayoutParams(lp_line);
            viewHolder.ll_starts.setLayoutParams(RelativeLayoutHelper.createSizedLayoutParams(180, 112, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false));

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // setTextSize uses sp by default, so dividing the scaled pixel size by scaledDensity makes
        // the drawn text exactly that many pixels.
        viewHolder.tv_title.setTextSize(ScreenAdapter.scaleMin(38) / context.getResources().getDisplayMetrics().scaledDensity);
        viewHolder.tv_size.setTextSize(ScreenAdapter.scaleMin(24) / context.getResources().getDisplayMetrics().scaledDensity);
        viewHolder.tv_download.setTextSize(ScreenAdapter.scaleMin(24) / context.getResources().getDisplayMetrics().scaledDensity);
        // A position at or past the end of the list returns the view unbound, so a recycled view
        // keeps whatever it last showed.
        if (mData.size() <= position) {
            return convertView;
        }
        SearchAppBean.AppData mEntiry = mData.get(position);

        ImageLoader.getInstance().displayImage(mEntiry.appico, viewHolder.iv_icon);
        viewHolder.tv_title.setText(mEntiry.apptitle);
        viewHolder.tv_size.setText(mEntiry.appsize);
        viewHolder.tv_download.setText(mEntiry.downnum);
        initStarts(viewHolder.ll_starts, mEntiry.score);

        // 标签：jp、hot、first、new（对应 new1）、only
        if (!TextUtils.isEmpty(mEntiry.tag)&&!"null".equals(mEntiry.tag)) {
            viewHolder.iv_tag.setVisibility(View.VISIBLE);
            if (mEntiry.tag.equals("jp")) {
                viewHolder.iv_tag.setBackgroundResource(R.drawable.jp);

            } else if (mEntiry.tag.equals("hot")) {
                viewHolder.iv_tag.setBackgroundResource(R.drawable.hot);

            } else if (mEntiry.tag.equals("first")) {
                viewHolder.iv_tag.setBackgroundResource(R.drawable.first);

            } else if (mEntiry.tag.equals("new")) {
                viewHolder.iv_tag.setBackgroundResource(R.drawable.new1);

            } else if (mEntiry.tag.equals("only")) {
                viewHolder.iv_tag.setBackgroundResource(R.drawable.only);

            } else {
                // A tag that matches none of the known values is hidden, just like an empty tag or
                // the literal string "null".
                viewHolder.iv_tag.setVisibility(View.GONE);
            }
        } else {
            viewHolder.iv_tag.setVisibility(View.GONE);
        }

        // These two checks run after the tag choice and override it; if both flags are set, tag_up
        // wins because it is applied last.
        if (mEntiry.installed) {
            viewHolder.iv_tag.setVisibility(View.VISIBLE);
            viewHolder.iv_tag.setBackgroundResource(R.drawable.tag_in);
        }

        if (mEntiry.needupdate) {
            viewHolder.iv_tag.setVisibility(View.VISIBLE);
            viewHolder.iv_tag.setBackgroundResource(R.drawable.tag_up);
        }

        // Row size is reset on every bind, and both values go through scaleWidth, even the height.
        convertView.setLayoutParams(new AbsListView.LayoutParams(
                ScreenAdapter.scaleWidth(480),
                ScreenAdapter.scaleWidth(220)));

        return convertView;

    }

    /**
     * Rebuilds five star images for a score read as two points per star. Star i gets liebiao_star1
     * when score / 2 >= i. Otherwise an even score gives liebiao_star2, and an odd score gives
     * liebiao_star3 only at star (score + 1) / 2 and liebiao_star2 elsewhere. Example: score 7
     * gives star1 for stars 1 to 3, star3 for star 4 and star2 for star 5; any score of 10 or more
     * gives star1 to all five.
     */
    private void initStarts(LinearLayout ll_starts, int score) {
        // Cleared first because a recycled row already holds the stars from an earlier bind.
        ll_starts.removeAllViews();

        for (int i = 1; i <= 5; i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ScreenAdapter.scaleWidth(23),
                    ScreenAdapter.scaleWidth(22));
            // Only a right margin is set, which spaces the stars apart.
            lp.setMargins(0, 0, ScreenAdapter.scaleMin(6), 0);

            ImageView iv_size = new ImageView(context);
            if (score / 2 >= i) {
                iv_size.setBackgroundResource(R.drawable.liebiao_star1);// 设置实心
            } else if (score % 2 == 0) {
                iv_size.setBackgroundResource(R.drawable.liebiao_star2);
            } else if (score % 2 != 0) {
                if ((score + 1) / 2 == i) {
                    iv_size.setBackgroundResource(R.drawable.liebiao_star3);
                } else {
                    iv_size.setBackgroundResource(R.drawable.liebiao_star2);
                }
            }
            iv_size.setScaleType(ImageView.ScaleType.FIT_XY);
            iv_size.setLayoutParams(lp);
            ll_starts.addView(iv_size);
        }
    }

}
