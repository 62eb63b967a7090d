/*
 * Decides D-pad edge behaviour for a RecyclerView that is either a PalaemonGridLayout (grid) or a
 * HorizontalSpacedGrid (list), on top of BaseFocusDelegate. Each canMove method reads the selected
 * position, and for grids the column count, then tests whether the key would leave the content at
 * that edge. Only at an edge does it ask the optional KeyInterceptor and then the base class;
 * inside the content it returns false. Pressing down from a second-to-last-row item with no item
 * directly below moves focus to the last item. The selectedPosition, numColumns and itemCount
 * fields are scratch values refreshed on each call.
 */
package com.dalsaria.palaemon.delegate;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dalsaria.palaemon.interfaces.DirectionalFocusHandler;
import com.dalsaria.palaemon.layout.HorizontalSpacedGrid;
import com.dalsaria.palaemon.layout.PalaemonGridLayout;

public class RecyclerFocusDelegate extends BaseFocusDelegate implements DirectionalFocusHandler {
    /**
     * Constant variables, so they can serve as case labels in the switch statements.
     */
    private final int gridType = 0, listType = 1;
    /**
     * Set once in the constructor from the RecyclerView's concrete class; a view of neither type
     * keeps 0, the grid value.
     */
    private int layoutType = 0;
    private int selectedPosition, numColumns, itemCount;
    private RecyclerView recyclerView;

    public RecyclerFocusDelegate(RecyclerView recyclerView) {
        super(recyclerView);
        //初始化layoutType
        if (recyclerView instanceof PalaemonGridLayout) {
            layoutType = gridType;
        } else if (recyclerView instanceof HorizontalSpacedGrid) {
            layoutType = listType;
        }
        this.recyclerView = recyclerView;
    }

    @Override
    public boolean canMoveLeft() {
        switch (layoutType) {
            // Example: with 4 columns, positions 0, 4 and 8 satisfy position % 4 == 0 and sit in
            // the left column; any other position returns false.
            case gridType:
                selectedPosition = ((PalaemonGridLayout) (recyclerView)).getSelectedPosition();
                numColumns = ((PalaemonGridLayout) (recyclerView)).getNumColumns();
                //focusLeft 考虑边界
                if (selectedPosition % numColumns == 0) {
                    // The interceptor gets the key first, and a true result short-circuits the
                    // base call; with no interceptor, only the base result counts.
                    return (keyInterceptor != null && keyInterceptor.onKeyIntercepted(KeyEvent.KEYCODE_DPAD_LEFT)) || super.canMoveLeft();
                }
                break;
            case listType:
                selectedPosition = ((HorizontalSpacedGrid) (recyclerView)).getSelectedPosition();
                // In the list layout only position 0 is the left edge.
                if (selectedPosition == 0) {
                    return (keyInterceptor != null && keyInterceptor.onKeyIntercepted(KeyEvent.KEYCODE_DPAD_LEFT)) || super.canMoveLeft();
                }
                break;
        }
        return false;
    }

    @Override
    public boolean canMoveUp() {
        switch (layoutType) {
            case gridType:
                selectedPosition = ((PalaemonGridLayout) (recyclerView)).getSelectedPosition();
                numColumns = ((PalaemonGridLayout) (recyclerView)).getNumColumns();
                // Positions below numColumns form the first row, for example 0 to 3 with 4
                // columns.
                if (selectedPosition < numColumns) {
                    return (keyInterceptor != null && keyInterceptor.onKeyIntercepted(KeyEvent.KEYCODE_DPAD_UP)) || super.canMoveUp();
                }
                break;
            case listType:
                // The list layout is treated as a single row, so every up press counts as leaving
                // it.
                return (keyInterceptor != null && keyInterceptor.onKeyIntercepted(KeyEvent.KEYCODE_DPAD_UP)) || super.canMoveUp();
        }
        return false;
    }

    @Override
    public boolean canMoveRight() {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // Without an adapter the item count is unknown, so the base class decides and the
        // interceptor is not asked.
        if (adapter == null) {
            return super.canMoveRight();
        }
        switch (layoutType) {
            case gridType:
                selectedPosition = ((PalaemonGridLayout) (recyclerView)).getSelectedPosition();
                numColumns = ((PalaemonGridLayout) (recyclerView)).getNumColumns();
                // The right edge is the last column (3, 7, 11 with 4 columns) or the last item,
                // which can end a short final row.
                if ((selectedPosition % numColumns == numColumns - 1) || (selectedPosition == (adapter.getItemCount()) - 1)) {
                    return (keyInterceptor != null && keyInterceptor.onKeyIntercepted(KeyEvent.KEYCODE_DPAD_RIGHT)) || super.canMoveRight();
                }
                break;
            case listType:
                selectedPosition = ((HorizontalSpacedGrid) (recyclerView)).getSelectedPosition();
                if (adapter != null && selectedPosition == (adapter.getItemCount() - 1)) {
                    return (keyInterceptor != null && keyInterceptor.onKeyIntercepted(KeyEvent.KEYCODE_DPAD_RIGHT)) || super.canMoveRight();
                }
                break;
        }
        return false;
    }

    @Override
    public boolean canMoveDown() {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null) {
            // Unlike canMoveRight, the interceptor is still asked here before the base class when
            // there is no adapter.
            return (keyInterceptor != null && keyInterceptor.onKeyIntercepted(KeyEvent.KEYCODE_DPAD_DOWN)) || super.canMoveDown();
        }
        switch (layoutType) {
            case gridType:
                selectedPosition = ((PalaemonGridLayout) (recyclerView)).getSelectedPosition();
                numColumns = ((PalaemonGridLayout) (recyclerView)).getNumColumns();
                itemCount = adapter.getItemCount();
                int currentRow = (selectedPosition / numColumns) + 1;  //计算当前是第几行
                // Ceiling division: a partly filled last row still counts as a row.
                int totalRow = (itemCount % numColumns == 0) ? itemCount / numColumns : itemCount / numColumns + 1; //计算总的行数
                // Example: 10 items in 4 columns gives totalRow 3. Position 6 is in row 2 and 10 -
                // 6 = 4 <= 4, so nothing sits directly below it (that would be position 10) and
                // focus jumps to item 9. Position 5 gives 5 > 4 and returns false.
                if (currentRow == totalRow - 1 && (itemCount - selectedPosition <= numColumns) && numColumns > 1) {
                    //倒数第二排且正下方没有元素时，焦点移到最后一个元素
                    View lastView = recyclerView.getLayoutManager().findViewByPosition(itemCount - 1);
                    // If the last item is not laid out, findViewByPosition gives null, the
                    // last-row check below fails and the method returns false.
                    if (lastView != null) {
                        lastView.setFocusable(true);
                        View tempView = lastView;
                        // Same ancestor unblocking as FocusViewSystem's helper, so no blocking
                        // container swallows the requestFocus.
                        while (true) {
                            if (tempView instanceof ViewGroup) {
                                if (((ViewGroup) tempView).getDescendantFocusability() == ViewGroup.FOCUS_BLOCK_DESCENDANTS) {
                                    ((ViewGroup) tempView).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                                }
                            }
                            if (tempView.getParent() != null && tempView.getParent() instanceof View) {
                                tempView = (View) tempView.getParent();
                            } else {
                                break;
                            }
                        }
                        lastView.requestFocus();
                        return true;
                    }
                }
                // From the last row the press leaves the grid.
                if (currentRow == totalRow) {
                    //走到了最后一排
                    return (keyInterceptor != null && keyInterceptor.onKeyIntercepted(KeyEvent.KEYCODE_DPAD_DOWN)) || super.canMoveDown();
                }
                break;
            case listType:
                return (keyInterceptor != null && keyInterceptor.onKeyIntercepted(KeyEvent.KEYCODE_DPAD_DOWN)) || super.canMoveDown();
        }
        return false;
    }


    /**
     * 设置左侧焦点ID
     */
    @Override
    public void setFocusLeftId(int leftId) {
        super.setFocusLeftId(leftId);
    }

    /**
     * 设置LeftView
     */
    @Override
    public void setFocusLeftView(View view) {
        super.setFocusLeftView(view);
    }

    /**
     * 设置右侧焦点ID
     */
    @Override
    public void setFocusRightId(int rightId) {
        super.setFocusRightId(rightId);
    }

    @Override
    public void setFocusRightView(View view) {
        super.setFocusRightView(view);
    }

    @Override
    public void setFocusUpId(int upId) {
        super.setFocusUpId(upId);
    }

    @Override
    public void setFocusUpView(View view) {
        super.setFocusUpView(view);
    }

    @Override
    public void setFocusDownId(int downId) {
        super.setFocusDownId(downId);
    }

    @Override
    public void setFocusDownView(View view) {
        super.setFocusDownView(view);
    }


    /**
     * Can be set at any time; each canMove call reads the field when it runs.
     */
    public void setKeyInterceptor(KeyInterceptor keyInterceptor) {
        this.keyInterceptor = keyInterceptor;
    }

    private KeyInterceptor keyInterceptor;

    /**
     * Returning true claims the edge key, and the canMove method then returns true without asking
     * the base class.
     */
    public interface KeyInterceptor {
        boolean onKeyIntercepted(int keyCode);
    }

}
