/*
 * Turns Android key codes into the navigation callbacks of DialogListener. Menu, confirm and back
 * keys first play a MusicHelper sound. Each callback is an empty default, so subclasses override
 * only the ones they need. playSound lets at most one direction sound through per 50 ms.
 */
package base.callback;

import android.view.KeyEvent;

import base.utils.Logger;

import com.dalvino.helper.MusicHelper;

public abstract class BaseKeyHandler
  implements DialogListener
{
  private static final String TAG = "j";
  /**
   * Time of the last sound from playSound, in milliseconds; it starts at 0, so the first call
   * always plays.
   */
  private long lastSoundTime;
  
  /**
   * Returns true for a handled key so the caller can treat the event as consumed; any other code
   * is only logged and returns false. Example: KEYCODE_DPAD_UP calls onUp and returns true with no
   * sound.
   */
  public boolean onKeyDown(int keyCode)
  {
    Logger.error(TAG, "handler  " + keyCode);
    switch (keyCode)
    {
    default: 
      return false;
    case KeyEvent.KEYCODE_MENU: 
      MusicHelper.getInstance().play(MusicHelper.MusicType.Fanhui);
      onMenu();
      return true;
    case KeyEvent.KEYCODE_DPAD_LEFT: 
      onLeft();
      return true;
    case KeyEvent.KEYCODE_DPAD_UP: 
      onUp();
      return true;
    case KeyEvent.KEYCODE_DPAD_DOWN: 
      onDown();
      return true;
    case KeyEvent.KEYCODE_DPAD_RIGHT: 
      onRight();
      return true;
    // ENTER and DPAD_CENTER both lead to onConfirm.
    case KeyEvent.KEYCODE_ENTER: 
    case KeyEvent.KEYCODE_DPAD_CENTER: 
      MusicHelper.getInstance().play(MusicHelper.MusicType.Queding);
      onConfirm();
      return true;
    case KeyEvent.KEYCODE_BACK: 
      MusicHelper.getInstance().play(MusicHelper.MusicType.Fanhui);
      onBack();
      return true;
    }
  }
  
  /**
   * edge picks MusicType.Bianyuan, otherwise Fangxiang. Example: calls at 1000 ms and 1030 ms play
   * once, since 30 < 50; a call at 1050 ms plays again.
   */
  public void playSound(boolean edge)
  {
    if (System.currentTimeMillis() - this.lastSoundTime >= 50L)
    {
      MusicHelper.getInstance().play(edge ? MusicHelper.MusicType.Bianyuan : MusicHelper.MusicType.Fangxiang);
      this.lastSoundTime = System.currentTimeMillis();
    }
  }
  
  @Override
  public void onBack() {}
  
  @Override
  public void onConfirm() {}
  
  @Override
  public void onDown() {}
  
  @Override
  public void onLeft() {}
  
  @Override
  public void onMenu() {}
  
  @Override
  public void onRight() {}
  
  @Override
  public void onUp() {}
}
