/*
 * Reports a switch's current on/off state and receives notice when it changes.
 */
package base.callback;

public abstract interface SwitchListener
{
  public abstract boolean isSwitchOn();
  
  public abstract void onSwitchChanged(boolean on);
}
