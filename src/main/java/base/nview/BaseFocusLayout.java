/*
 * Abstract RelativeLayout that attaches focus and click listeners to its direct children and
 * routes them to subclass hooks and optional callbacks. Subclasses add their children and then
 * call bindChildListeners. After that, each child's focus change runs onChildFocused or
 * onChildUnfocused and then the registered callbacks. The other listener fields are only stored
 * here for subclasses to use.
 */
package base.nview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import base.event.ItemClickListener;
import base.event.ViewListener;
import base.event.ViewOutListener;

public abstract class BaseFocusLayout extends RelativeLayout {

    /**
     * Holds the child-click callback set by setOnChildClickListener, whatever its name suggests.
     */
    protected OnChildClickListener pagerAdapter;
    /**
     * Holds the callback told of every focus gain and loss on a bound child.
     */
    protected OnChildFocusChangeListener focusViewPager;
    protected FocusDrawView focusView;
    /**
     * Holds the callback told only when a child gains focus.
     */
    protected OnChildSelectListener focusLayout;
    protected ViewListener viewListener;
    protected ViewOutListener viewOutListener;
    protected ItemClickListener itemViewListener;
    protected String focusTag = "tag_focusview";

    public BaseFocusLayout(Context context) {
        super(context);
        init(context, null, -1);
    }

    private void init(Context centext, AttributeSet attrs, int defStyle) {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        super.onLayout(changed, l, t, r, b);

        if (getChildCount() > 0) {
        }
    }

    protected void setOnChildClickListener(OnChildClickListener listener) {
        this.pagerAdapter = listener;
    }

    protected void setOnChildFocusChangeListener(OnChildFocusChangeListener listener) {
        this.focusViewPager = listener;
    }

    protected void setOnChildSelectListener(OnChildSelectListener listener) {
        focusLayout = listener;
    }

    protected void setOnViewListener(ViewListener listener) {
        this.viewListener = listener;
    }

    protected void setOnViewOutListener(ViewOutListener viewOutListener) {
        this.viewOutListener = viewOutListener;
    }

    protected void setOnItemViewListener(ItemClickListener itemViewListener) {
        this.itemViewListener = itemViewListener;
    }

    /**
     * Binds only the children present at the moment of the call, so children added later get no
     * listeners until it is called again. Each call replaces any focus or click listener a child
     * already had.
     */
    protected void bindChildListeners() {
        if (getChildCount() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                View v = getChildAt(i);
                v.setOnFocusChangeListener(new OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {

                        // On gain, the subclass hook runs before onChildSelect. On loss, only
                        // onChildUnfocused runs, and the select callback hears nothing.
                        if (hasFocus) {
                            onChildFocused(v);
                            if (focusLayout != null)
                                focusLayout.onChildSelect(v);
                        } else
                            onChildUnfocused(v);

                        // Runs for both gain and loss, after the subclass hook, so the callback
                        // sees the subclass's visual state already updated.
                        if (focusViewPager != null) {
                            focusViewPager.onChildFocusChange(v, hasFocus);
                        }
                    }
                });

                v.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A click with no listener set is dropped silently.
                        if (pagerAdapter != null) {

                            pagerAdapter.onChildClick(v);
                        }
                    }
                });
            }
        }
    }

    /**
     * Subclass hook for the look of a child that just took focus; it is only called for children
     * bound by bindChildListeners.
     */
    protected abstract void onChildFocused(View v);

    protected abstract void onChildUnfocused(View v);

    public interface OnChildClickListener {
        public void onChildClick(View v);
    }

    public interface OnChildFocusChangeListener {
        public void onChildFocusChange(View v, boolean hasFocus);
    }

    public interface OnChildSelectListener {
        public void onChildSelect(View v);
    }

}
