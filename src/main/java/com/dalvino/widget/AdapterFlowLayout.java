/*
 * Arranges adapter-supplied views left to right and wraps to a new row when the next view would
 * pass the right padding, like words in a paragraph. setAdapter builds the children through
 * refreshViews, and a registered DataSetObserver rebuilds them on every data change. onMeasure
 * walks the children to count rows and derive a wrap-content height. onLayout repeats that walk to
 * place them. Both walks start each row at the view padding plus the extra parent padding, and
 * both stop once maxLines rows are used. Children tagged "divide" are hidden when they land at a
 * row break, and clicks are reported by position through OnItemClickListener.
 */
package com.dalvino.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.BaseAdapter;

import base.device.ScreenAdapter;
import com.dalvino.leanbackmodule.mixDetail.BaseLayout;

public class AdapterFlowLayout extends BaseLayout {
    private BaseAdapter adapter;
    private AdapterObserver adapterObserver;
    // 维护最左边
    private int parentPaddingLeft = 0;  //视图左边距
    /**
     * Both parent padding values are added on top of the view's own padding in measure and layout;
     * the setters only store them, so a change shows on the next measure and layout pass.
     */
    private int parentPaddingTop = 0;  //视图上边距
    // 最大显示行数
    private int maxLines = Integer.MAX_VALUE;
    //最后一个 view
    private View lastChild = null;

    /**
     * Passes a null attribute set, so no XML attributes are read; the spacings come from the
     * scaled field defaults below.
     */
    public AdapterFlowLayout(Context context) {
        super(context, null);
    }

    /**
     * 竖向间距
     */
    private int verticalSpacing = ScreenAdapter.scaleHeight(5);

    /**
     * 横向间距
     */
    private int horizontalSpacing = ScreenAdapter.scaleWidth(20);

    // 按行排列子view, 超过最大行数时停止布局
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Width available for rows in this view's own coordinates, checked against childLeft plus
        // child width plus right padding. Example: maxWidth 300, no padding, children 100 wide and
        // horizontalSpacing 20 place children at 0 and 120, leaving childLeft at 240, so the third
        // child (240 + 100 > 300) wraps.
        int maxWidth = r - l;
        int childLeft = getPaddingLeft() + parentPaddingLeft;
        int childTop = getPaddingTop() + parentPaddingTop;
        int lastRawHeight = 0;
        int lines = 1;

        for (int i = 0, size = getChildCount(); i < size; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childW = child.getMeasuredWidth();
            int childH = child.getMeasuredHeight();
            //超过最大宽度
            if (childLeft + childW + getPaddingRight() > maxWidth) {
                // A "divide"-tagged child placed last on the row being closed is hidden so the row
                // does not end with a divider; lastChild is a field and is not reset at the start
                // of a pass.
                if ("divide".equals(lastChild!=null?lastChild.getTag():null)) {
                    lastChild.setVisibility(GONE);
                }
                lines++;
                // Children past the last allowed row are not laid out in this pass.
                if (lines > maxLines) {
                    break;
                }
                //换行
                childLeft = getPaddingLeft() + parentPaddingLeft;
                //重新计算childTop
                childTop += verticalSpacing + lastRawHeight;
                // The new row's height starts at the wrapping child's height and grows through the
                // max below as more children join the row.
                lastRawHeight = childH;
            }
            lastRawHeight = Math.max(childH, lastRawHeight);

            child.layout(childLeft, // l
                    childTop,    // t
                    childLeft + childW,    // r
                    childTop + childH);   // b

            childLeft += childW + horizontalSpacing;

            lastChild = child;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int layoutHeight = 0;
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        //声明一个最终高度
        int sizeHeight = 0;
        //拿出高度尺寸大小
        int sizeHeightReal = MeasureSpec.getSize(heightMeasureSpec);
        int sizeWidthReal = MeasureSpec.getSize(widthMeasureSpec);

        //        先假设   wrap_content   布局
        //        for   for 多个子view
        //        按行累加高 ,   找出行数  ,   获取布局高度
        //        onMeasure  处理高度其实已经完了

        int childLeft = getPaddingLeft() + parentPaddingLeft;
        int childTop = getPaddingTop() + parentPaddingTop;
        // 一行最大高度
        int lastRawHeight = 0;
        int lines = 1;
        for (int i = 0, size = getChildCount(); i < size; i++) {
            View child = getChildAt(i);
            // Each child is measured with this layout's own specs before its size is read; GONE
            // children are not skipped here, so they still take width.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childH = child.getMeasuredHeight();
            int childW = child.getMeasuredWidth();
            //换行
            if (childLeft + childW + this.getPaddingRight() > sizeWidthReal) {
                // A divider that does not fit is hidden and adds no width, so the next child is
                // tested at the same childLeft instead of a new row being opened.
                if ("divide".equals(child.getTag())){
                    child.setVisibility(GONE);
                }else{
                    lines++;
                    if (lines > maxLines) {
                        break;
                    }
                    // On a new row the wrapping child takes the first slot, so childLeft ends one
                    // spacing past it, matching where onLayout puts it.
                    childLeft = getPaddingLeft() + parentPaddingLeft;
                    childTop += verticalSpacing + lastRawHeight;
                    //换行时记录新的一行高度
                    lastRawHeight = childH;
                    //换行后的子view占据新行的开头
                    childLeft += childW + horizontalSpacing;
                }
            } else {
                childLeft += childW + horizontalSpacing;
            }
            lastRawHeight = Math.max(childH, lastRawHeight);
        }
        //计算出自定义布局总高度
        layoutHeight += childTop + lastRawHeight
                + this.getPaddingBottom();

        // An EXACTLY spec wins; otherwise the computed rows decide. Example: no vertical padding,
        // verticalSpacing 5 and two rows 30 tall give childTop 35 for row two and a height of 35 +
        // 30 = 65. Width is always the spec size.
        if (mode == MeasureSpec.EXACTLY) {
            sizeHeight = sizeHeightReal;
        } else {
            //高度模式为wrap的时候使用计算的自定义布局总高度
            sizeHeight = layoutHeight;
        }

        //设置最终布局测量尺寸
        this.setMeasuredDimension(sizeWidthReal, sizeHeight);
    }

    public void setAdapter(BaseAdapter adapter) {
        // Only the first adapter is taken; later calls change nothing. The observer is registered
        // once on it, and the first refresh builds the children.
        if (this.adapter == null) {
            this.adapter = adapter;
            if (null == adapterObserver) {
                adapterObserver = new AdapterObserver();
                adapter.registerDataSetObserver(adapterObserver);
            }
            refreshViews();
        }
    }

    class AdapterObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            // Any data change rebuilds every child through refreshViews.
            refreshViews();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
        }
    }

    /**
     * 根据adapter重新添加子view
     */
    private void refreshViews() {
        // An empty adapter leaves no views shown.
        if (null == adapter) {
            return;
        }
        // All current children are dropped, so each refresh creates new item views and new click
        // listeners.
        removeAllViews();

        for (int i = 0; i < adapter.getCount(); i++) {
            final int itemPosition = i;
            // getView gets a null convertView and a null parent, so no view is reused between
            // refreshes.
            View item = adapter.getView(itemPosition, null, null);
            //点击事件添加
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so setItemClickListener works whether
                    // called before or after setAdapter; itemPosition is the position captured
                    // when the view was built.
                    if (null != itemClickListener) {
                        itemClickListener.onItemClick(itemPosition);
                    }
                }
            });
            addView(item);
        }

    }

    /**
     * 设置点击事件
     *
     * @param listener 点击事件回调
     */
    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    //设置自定义布局中最大显示行数
    public void setMaxLines(int maxlines) {
        // Takes effect on the next measure and layout pass. Since lines starts at 1 and only a
        // wrap checks the limit, a value below 1 still places the first row.
        this.maxLines = maxlines;
    }

    public void setPaddingParentLeft(int paddingL) {
        this.parentPaddingLeft = paddingL;
    }

    public void setPaddingParentTop(int paddingT) {
        this.parentPaddingTop = paddingT;
    }
}
