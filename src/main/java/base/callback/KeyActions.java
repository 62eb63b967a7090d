/*
 * Navigation key callbacks, each returning a boolean to the caller that dispatched the key.
 */
package base.callback;

public abstract interface KeyActions
{
  public abstract boolean onDownKey();
  
  public abstract boolean onLeftAltKey();
  
  public abstract boolean onLeftKey();
  
  public abstract boolean onRightAltKey();
  
  public abstract boolean onUpKey();
}
