/*
 * Callback receiving new left, top, right and bottom bounds as four ints.
 */
package base.callback;

public abstract interface BoundsListener
{
  public abstract void onBoundsChanged(int left, int top, int right, int bottom);
}
