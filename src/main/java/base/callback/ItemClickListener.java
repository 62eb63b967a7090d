/*
 * Callbacks for a clicked item view and an item selected at a position.
 */
package base.callback;

import android.view.View;

public abstract interface ItemClickListener
{
  public abstract void onItemClick(View view);
  
  public abstract void onItemSelected2(int position, View view);
}
