/*
 * Callbacks for going back, focus on an item at a position, and a view click.
 */
package base.callback;

import android.view.View;

public abstract interface ViewListener
{
  public abstract void back(View view);
  
  public abstract void onItemFocus(int position, View view);
  
  public abstract void onViewClick(View view);
}
