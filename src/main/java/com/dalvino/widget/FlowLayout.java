/*
 * Arranges child views left to right and wraps them into rows, with spacing, padding plus extra
 * parent offsets, and an optional cap on the row count. Children come from a BaseAdapter: each
 * data change removes and rebuilds all of them and gives each a click that reports its adapter
 * position. onMeasure and onLayout walk the children with the same wrapping rule. Measure derives
 * the height from the rows, and layout places each child. Children tagged "divide" are hidden when
 * they would sit at a row break.
 */
package com.dalvino.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.BaseAdapter;

import com.dalvino.leanbackmodule.mixDetail.BaseChildLayout;
import com.dalvino.base.utils.layout.ScaleUtils;

public class FlowLayout extends BaseChildLayout {
    /**
     * Gap between rows and between neighbours in a row, scaled per axis.
     */
    private int verticalSpacing = ScaleUtils.scaleY(5);
    private int horizontalSpacing = ScaleUtils.scaleX(20);
    /**
     * Extra offsets added to the padding at the start of each row and above the first row.
     */
    private int paddingParentLeft = 0;
    private int paddingParentTop = 0;
    private BaseAdapter adapter;
    private AdapterObserver adapterObserver;
    private ItemClickListener itemClickListener;
    /**
     * Rows beyond this count are neither counted in the measured height nor laid out.
     */
    private int maxLines = Integer.MAX_VALUE;
    /**
     * Last placed child, kept across layout passes so a trailing divider can be hidden when the
     * next child wraps.
     */
    private View lastChild = null;
    public FlowLayout(Context context) {
        super(context, null);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int width = r - l;

        int xpos = getPaddingLeft() + paddingParentLeft;
        int ypos = getPaddingTop() + paddingParentTop;

        int childHeight = 0;

        int currentLine = 1;

        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {

                final int childWidth = child.getMeasuredWidth();

                final int measuredHeight = child.getMeasuredHeight();

                // The child does not fit after the previous one, so the row breaks; a divider that
                // ended the previous row is hidden so no row ends with it.
                if (xpos + childWidth + getPaddingRight() > width) {
                    if (lastChild != null && "divide".equals(lastChild.getTag())) {
                        lastChild.setVisibility(GONE);
                    }
                    currentLine++;
                    // Returning here leaves this child and every later one without a layout call
                    // in this pass.
                    if (currentLine > maxLines) {
                        return;
                    }
                    // Wrap row
                    xpos = getPaddingLeft() + paddingParentLeft;
                    // Grow ypos by row height plus vertical spacing.
                    ypos += childHeight + verticalSpacing;
                    // The new row's height starts from this child, and the max below keeps it.
                    childHeight = measuredHeight;
                }
                childHeight = Math.max(measuredHeight, childHeight);

                // Place child, offset by padding.
                child.layout(xpos, ypos, xpos + childWidth, ypos + measuredHeight);

                // Increment x position by childWidth plus horizontalSpacing.
                xpos += childWidth + horizontalSpacing;
                lastChild = child;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        // Current xpos, ypos, and childHeight. These represent the top left corner of the next
        // child to be laid out. Note: childHeight here is the height of the tallest child
        // in the current row/line.
        int ypos = getPaddingTop() + paddingParentTop;
        int xpos = getPaddingLeft() + paddingParentLeft;
        int childHeight = 0;
        int currentLine = 1;

        // Layout height recorded while measuring.
        int measureHeight = 0;

        for (int index = 0; index < getChildCount(); index++) {
            final View child = getChildAt(index);
            // Each child is measured before the GONE check, so even skipped children get a
            // measured size.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            if (child.getVisibility() == GONE) {
                continue;
            }
            final int childWidth = child.getMeasuredWidth();
            final int measuredHeight = child.getMeasuredHeight();

            // If this child would go over view's width, hide it when it is a divider, otherwise
            // start a new row with it and grow y by the previous row's height plus verticalSpacing.
            if (xpos + childWidth + getPaddingRight() > widthSize) {
                // A divider that would overflow is hidden instead of starting a row, and xpos
                // stays unchanged; being GONE also keeps onLayout from placing it.
                if ("divide".equals(child.getTag())) {
                    child.setVisibility(GONE);
                } else {
                    if (++currentLine > maxLines) {
                        // Stopping here leaves this child and the rows after it out of the
                        // measured height.
                        break;
                    }
                    // The wrapped child occupies the start of the new row, so xpos moves past it.
                    // Example: padding 0, child width 100 and spacing 20 give 120.
                    xpos = getPaddingLeft() + paddingParentLeft + childWidth + horizontalSpacing;
                    ypos += childHeight + verticalSpacing;
                    childHeight = measuredHeight;
                }
            } else {
                // Size childHeight to current tallest child.
                childHeight = Math.max(measuredHeight, childHeight);
                xpos += childWidth + horizontalSpacing;
            }
        }

        // Width is the given width; height is ypos + childHeight unless the height is EXACTLY.
        int width = widthSize;
        // measureHeight starts at 0, so this is the bottom of the last counted row plus bottom
        // padding. Example: two rows of height 40 with top padding 0 and spacing 5 give 45 + 40 =
        // 85, plus bottom padding.
        measureHeight += (ypos + childHeight + getPaddingBottom());
        int height = heightMode == MeasureSpec.EXACTLY ? heightSize : measureHeight;

        setMeasuredDimension(width, height);
    }

    public void setAdapter(BaseAdapter adapter) {
        // Only the first adapter is taken and later calls are ignored; the observer is registered
        // once.
        if (this.adapter == null) {
            this.adapter = adapter;
            if (adapterObserver == null) {
                adapterObserver = new AdapterObserver();
                this.adapter.registerDataSetObserver(adapterObserver);
            }
            populateFromAdapter();
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * No relayout is requested, so the new limit applies at the next measure and layout.
     */
    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    class AdapterObserver extends DataSetObserver {

        @Override
        public void onChanged() {
            // Any data change rebuilds every child from scratch.
            populateFromAdapter();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
        }
    }

    public interface ItemClickListener {

        void onItemClick(int position);

    }

    public void setPaddingParentLeft(int paddingParentLeft) {
        this.paddingParentLeft = paddingParentLeft;
    }

    public void setPaddingParentTop(int paddingParentTop) {
        this.paddingParentTop = paddingParentTop;
    }

    private void populateFromAdapter() {
        // An empty adapter leaves no children.
        if (adapter != null) {
            removeAllViews();
            for (int i = 0; i < adapter.getCount(); i++) {
                // No view is recycled: each item view is requested with a null convertView and a
                // null parent.
                final View view = adapter.getView(i, null, null);
                // The loop index is copied into a final local so each click reports its own
                // position.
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
    }
}
