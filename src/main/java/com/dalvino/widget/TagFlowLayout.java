/*
 * Arranges views from a BaseAdapter in left-to-right lines that wrap when the next view would pass
 * the right padding, up to maxLines lines. onMeasure and onLayout walk the children by the same
 * rules, the first to find the height and the second to place them, and both hide views tagged
 * "divide" at a line break. Data changes rebuild every child through populateViews, and clicks are
 * reported by adapter position.
 */
package com.dalvino.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.BaseAdapter;

import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.leanbackmodule.mixDetail.MixBaseLayout;

public class TagFlowLayout extends MixBaseLayout {
    private BaseAdapter adapter;
    private AdapterObserver dataObserver;

    private int verticalSpacing = ScaleUtils.scaleHeight(5);
    private int horizontalSpacing = ScaleUtils.scaleWidth(20);

    /**
     * Added to the view's own padding to set where the first item starts.
     */
    private int paddingParentLeft = 0;
    private int paddingParentTop = 0;
    private int maxLines = Integer.MAX_VALUE;
    /**
     * Last child placed by onLayout; kept between passes so a wrap can hide it.
     */
    private View previousChild = null;
    private OnItemClickListener itemClickListener;

    public TagFlowLayout(Context context) {
        super(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int currentX = getPaddingLeft() + paddingParentLeft;
        int currentY = getPaddingTop() + paddingParentTop;
        int lineMaxHeight = 0;

        View previous = null;
        int lineCount = 1;
        int i = 0;
        while (i < getChildCount()) {
            previous = getChildAt(i);
            measureChild(previous, widthMeasureSpec, heightMeasureSpec);

            int childHeight = previous.getMeasuredHeight();
            int childWidth = previous.getMeasuredWidth();

            // E.g. width 300, no padding, spacing 20 and 100-wide items give x 0 and 120; the
            // third needs 240 + 100 > 300 and wraps, so two fit per line.
            if ((currentX + childWidth) + getPaddingRight() > widthSize) {
                // A divider that does not fit is hidden instead of starting a new line, and adds
                // nothing to currentX or lineMaxHeight.
                if ("divide".equals(previous.getTag())) {
                    previous.setVisibility(GONE);
                } else {
                    lineCount++;
                    // Stops at the child that would start line maxLines + 1, so later children are
                    // not measured and the height counts only earlier lines.
                    if (lineCount > maxLines) {
                        break;
                    }
                    // The new line starts with this child already placed at its left edge.
                    currentX = getPaddingLeft() + paddingParentLeft + childWidth + horizontalSpacing;
                    currentY += lineMaxHeight + verticalSpacing;
                    lineMaxHeight = childHeight;
                }
            } else {
                lineMaxHeight = Math.max(childHeight, lineMaxHeight);
                currentX += childWidth + horizontalSpacing;
            }
            i++;
        }

        int totalHeight = 0 + (currentY + lineMaxHeight + getPaddingBottom());
        // An EXACTLY height spec wins; otherwise the height is the last line's bottom plus the
        // bottom padding. The width is always the spec size.
        setMeasuredDimension(widthSize, heightMode == MeasureSpec.EXACTLY ? heightSize : totalHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int containerWidth = r - l;
        int currentX = getPaddingLeft() + paddingParentLeft;
        int currentY = getPaddingTop() + paddingParentTop;
        int lineMaxHeight = 0;

        int lineCount = 1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children hidden by onMeasure or an earlier pass take no space.
            if (child.getVisibility() == GONE) {
                continue;
            }

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            if ((currentX + childWidth) + getPaddingRight() > containerWidth) {
                // The previous child ended the line that is now full, so a divider there is
                // hidden.
                if (previousChild != null && "divide".equals(previousChild.getTag())) {
                    previousChild.setVisibility(GONE);
                }
                lineCount++;
                if (lineCount > maxLines) {
                    break;
                }

                currentX = getPaddingLeft() + paddingParentLeft;
                currentY += lineMaxHeight + verticalSpacing;
                lineMaxHeight = childHeight;
            }
            lineMaxHeight = Math.max(childHeight, lineMaxHeight);

            child.layout(currentX, currentY, currentX + childWidth, currentY + childHeight);
            currentX += horizontalSpacing + childWidth;
            previousChild = child;
        }
    }

    private void populateViews() {
        // Current children are removed first, so a null or empty adapter leaves no children.
        removeAllViews();
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }

        for (int i = 0; i < adapter.getCount(); i++) {
            // A fresh view is requested for each item, with no view to reuse and no parent.
            View view = adapter.getView(i, null, null);
            final int position = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });

            addView(view);
        }
    }

    public void setAdapter(BaseAdapter adapter) {
        // Only the first adapter is accepted and later calls are ignored. The observer is
        // registered once, so later data changes rebuild the children through onChanged.
        if (this.adapter == null) {
            this.adapter = adapter;
            if (dataObserver == null) {
                dataObserver = new AdapterObserver();
                this.adapter.registerDataSetObserver(dataObserver);
            }
            populateViews();
        }
    }

    class AdapterObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            populateViews();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
        }
    }

    /**
     * These setters only store values; they take effect on the next measure and layout pass.
     */
    public void setMaxLines(int lineCount) {
        this.maxLines = lineCount;
    }

    public void setPaddingParentLeft(int paddingLeft) {
        this.paddingParentLeft = paddingLeft;
    }

    public void setPaddingParentTop(int paddingTop) {
        this.paddingParentTop = paddingTop;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
