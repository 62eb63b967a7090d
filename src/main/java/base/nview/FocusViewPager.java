/*
 * A ViewPager subclass that adds only a context-only constructor.
 */
package base.nview;

import android.content.Context;
import android.support.v4.view.ViewPager;

public class FocusViewPager extends ViewPager
{


	public FocusViewPager(Context context)
	{
		super(context);
	}

}
