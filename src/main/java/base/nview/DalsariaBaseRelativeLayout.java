/*
 * Base RelativeLayout that, after setupChildListeners is called, routes each direct child's focus
 * and click events to abstract subclass hooks and to optional listeners. Listeners are set through
 * protected setters and read only when an event fires. Subclasses must implement onChildFocused
 * and onChildUnfocused.
 */
package base.nview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import base.callback.ItemClickListener;
import base.callback.ViewListener;
import base.callback.ViewOutListener;

public abstract class DalsariaBaseRelativeLayout extends RelativeLayout {

    protected String focusTag = "tag_focusview";
    protected FocusDrawView focusDrawView;

    protected OnChildClickListener childClickListener;

    protected OnChildFocusChangeListener focusChangeListener;

    protected OnChildSelectListener childSelectListener;

    protected ViewListener viewListener;

    protected ViewOutListener viewOutListener;

    protected ItemClickListener itemViewListener;


    public enum Mode {
        BACKGROUND,
        CURSOR,
        MOVE
    }

    /**
     * Each constructor forwards its arguments to init; the one- and two-argument forms pass -1 as
     * defStyle.
     */
    public DalsariaBaseRelativeLayout(Context context) {
        super(context);
        init(context, null, -1);
    }

    public DalsariaBaseRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, -1);
    }

    public DalsariaBaseRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {

    }

    /**
     * 输入当前子 view 获得焦点的回调
     */
    protected abstract void onChildFocused(View itemView);

    /**
     * 输入当前子 view 失去焦点的回调
     */
    protected abstract void onChildUnfocused(View itemView);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (getChildCount() <= 0) {
            return;
        }
    }


    protected void setOnChildClickListener(OnChildClickListener itemClickListener) {
        this.childClickListener = itemClickListener;
    }

    protected void setOnChildFocusChangeListener(OnChildFocusChangeListener onFocusChangeListener) {
        this.focusChangeListener = onFocusChangeListener;
    }

    protected void setOnChildSelectListener(OnChildSelectListener childSelectListener) {
        this.childSelectListener = childSelectListener;
    }

    protected void setOnViewListener(ViewListener viewListener) {
        this.viewListener = viewListener;
    }


    protected void setOnViewOutListener(ViewOutListener viewOutListener) {
        this.viewOutListener = viewOutListener;
    }

    protected void setOnItemViewListener(ItemClickListener itemViewListener) {
        this.itemViewListener = itemViewListener;
    }

    /**
     * Must be called after the children are added: it covers only the children present at call
     * time, so a child added later gets no listeners. Calling it again replaces each child's focus
     * and click listeners. Setting an OnClickListener also makes each child clickable.
     */
    protected void setupChildListeners() {
        if (getChildCount() <= 0) {
            return;
        }

        for (int i =0; i < getChildCount(); i++) {
            View child = getChildAt(i);

            child.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // On gain, the subclass hook runs first, then the select listener, then the
                    // focus-change listener. On loss, onChildUnfocused runs, then the focus-change
                    // listener.
                    if (hasFocus) {
                        onChildFocused(v);
                        notifySelect(v);
                    } else {
                        onChildUnfocused(v);
                    }
                    notifyFocusChange(v, hasFocus);
                }
            });

            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyItemClick(v);
                }
            });
        }
    }

    /**
     * Each notify method does nothing when its listener is null, so setters can be called in any
     * order or not at all. Passing null to a setter silences that event.
     */
    protected void notifyFocusChange(View v, boolean hasFocus) {
        if (null != focusChangeListener) {
            focusChangeListener.onChildFocusChanged(v, hasFocus);
        }
    }

    protected void notifyItemClick(View v) {
        if (null  != childClickListener) {
            childClickListener.onChildClickListener(v);
        }
    }

    protected void notifySelect(View v) {
        if (null != childSelectListener) {
            childSelectListener.onChildSelect(v);
        }
    }
    

    /**
     * Receivers for the three events dispatched by setupChildListeners; instances are installed
     * through the protected setters.
     */
    public interface OnChildClickListener{
        void onChildClickListener(View view);
    }

    public interface OnChildFocusChangeListener{
        void onChildFocusChanged(View view, boolean hasFocs);
    }

    public interface OnChildSelectListener{
        void onChildSelect(View view);
    }


}
