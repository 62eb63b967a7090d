/*
 * Helpers that each attach one span (color, absolute size or typeface style) to the range
 * [startPos, endPos) of a SpannableString. Every span uses SPAN_INCLUSIVE_EXCLUSIVE, so text
 * inserted at the start of the range takes the style and text inserted at its end does not.
 */
package base.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;

public class SpanUtil {

    public static void applyColorSpan(SpannableString styledText, int color, int startPos, int endPos) {
        styledText.setSpan(new ForegroundColorSpan(color), startPos, endPos, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    public static void applySizeSpan(Context context, SpannableString styledText, int size, int startPos, int endPos) {
        // With no context the system resources are used; their display metrics supply the density
        // and font scale for the conversion below.
        Resources resources = context == null ? Resources.getSystem() : context.getResources();
        // size is in sp and becomes pixels for the current density and font scale. At density 2.0
        // and scale 1.0, 14 sp becomes 28 px, and the int cast drops any fraction.
        float sizeInPixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, resources.getDisplayMetrics());
        styledText.setSpan(new AbsoluteSizeSpan((int) sizeInPixels, false), startPos, endPos, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    public static void applyStyleSpan(SpannableString styledText, int typefaceStyle, int startPos, int endPos) {
        styledText.setSpan(new StyleSpan(typefaceStyle), startPos, endPos, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

}
