package base.layout;

import android.widget.RelativeLayout;

import base.device.ScreenAdapter;

/**
 * RelativeLayout parameters from design coordinates (1920x1080): x and y become the left and top
 * margins. A size of -1 wraps the content and -2 fills the parent (the program's layout factories
 * take them so, the swap of Android's constants). With scaleBySide the size scales by the smaller screen ratio (keeps proportions),
 * otherwise the width by the width ratio and the height by the height ratio.
 */
public class RelativeLayoutHelper {

    public static RelativeLayout.LayoutParams createSizedLayoutParams(int x, int y, int width, int height, boolean scaleBySide) {
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                size(width, scaleBySide, true), size(height, scaleBySide, false));
        p.setMargins(ScreenAdapter.scaleWidth(x), ScreenAdapter.scaleHeight(y), 0, 0);
        return p;
    }

    public static RelativeLayout.LayoutParams createLayoutParams(int x, int y, int width, int height) {
        return createSizedLayoutParams(x, y, width, height, false);
    }

    public static RelativeLayout.LayoutParams createLayoutParams(int x, int y, int width, int height, boolean scaleBySide) {
        return createSizedLayoutParams(x, y, width, height, scaleBySide);
    }

    public static RelativeLayout.LayoutParams getLayoutParams(int x, int y, int width, int height, boolean scaleBySide) {
        return createSizedLayoutParams(x, y, width, height, scaleBySide);
    }

    public static RelativeLayout.LayoutParams createTopMarginLayoutParams(int x, int y, int width, int height, boolean scaleBySide) {
        return createSizedLayoutParams(x, y, width, height, scaleBySide);
    }

    /** Right of the view with id anchor (its top aligned), margin apart: the detail page's tag beside its title (id 100). */
    public static RelativeLayout.LayoutParams createRuledLayoutParamsWithMargins(int anchor, int margin, int width, int height) {
        RelativeLayout.LayoutParams p = createSizedLayoutParams(margin, 0, width, height, false);
        p.addRule(RelativeLayout.RIGHT_OF, anchor);
        p.addRule(RelativeLayout.ALIGN_TOP, anchor);
        return p;
    }

    static int size(int s, boolean scaleBySide, boolean horizontal) {
        if (s == -1 || s == -2) {
            return s == -1 ? RelativeLayout.LayoutParams.WRAP_CONTENT : RelativeLayout.LayoutParams.MATCH_PARENT;
        }
        if (scaleBySide) {
            return ScreenAdapter.scaleMin(s);
        }
        return horizontal ? ScreenAdapter.scaleWidth(s) : ScreenAdapter.scaleHeight(s);
    }
}
