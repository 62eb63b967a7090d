/*
 * Single callback passing an int index together with the View it concerns.
 */
package base.callback;

import android.view.View;

public abstract interface ViewOutListener
{
  public abstract void onViewOut(int index, View view);
}
