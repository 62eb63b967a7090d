/*
 * A ViewPager subclass that adds a code-only constructor and nothing else.
 */
package base.nview;

import android.content.Context;
import android.support.v4.view.ViewPager;

public class FixedViewPager extends ViewPager {
    public FixedViewPager(Context context) {
        super(context);
    }
}
