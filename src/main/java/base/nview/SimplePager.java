/*
 * Wraps ViewPager with only a Context constructor and adds no behavior.
 */
package base.nview;

import android.content.Context;
import android.support.v4.view.ViewPager;

public class SimplePager extends ViewPager {

	public SimplePager(Context context) {
		super(context);
	}
}
