/*
 * Adds menu and right key callbacks, which return nothing, to KeyActions.
 */
package base.callback;

public abstract interface KeyEventListener
  extends KeyActions
{
  public abstract void onMenuKey();
  
  public abstract void onRightKey();
}
