/*
 * Base key handler that maps Android key codes to empty callbacks for subclasses to override,
 * playing a sound for menu, back and confirm keys before dispatching. handleKey reports whether
 * the code matched a known key, and playMoveSound throttles movement sounds through the
 * lastSoundTime field.
 */
package base.input;

import android.view.KeyEvent;

import base.utils.Logger;

import com.dalvino.helper.MusicHelper;

public abstract class AbstractKeyHandler implements KeyHandler2 {

    private static final String TAG = AbstractKeyHandler.class.getSimpleName();

    /**
     * Wall-clock milliseconds of the last movement sound; it starts at zero, so the first call
     * plays.
     */
    private long lastSoundTime;

    public AbstractKeyHandler() {

    }

    @Override
    public void onOkKey() {

    }

    @Override
    public void onBackKey() {

    }

    @Override
    public void onUpKey() {

    }

    @Override
    public void onLeftKey() {

    }

    @Override
    public void onDownKey() {

    }

    @Override
    public void onRightKey() {

    }


    @Override
    public void onMenuKey() {

    }

    public boolean handleKey(int keyCode) {

        Logger.d(TAG, "handler  " + keyCode);
        // Only the default branch clears this, so false means the code matched none of the cases.
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                MusicHelper.getInstance().play(MusicHelper.MusicType.Fanhui);
                onMenuKey();
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                onUpKey();
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                onDownKey();
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                onLeftKey();
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                onRightKey();
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            // Centre and Enter share one branch, so both play the confirm sound and call onOkKey.
            case KeyEvent.KEYCODE_ENTER:
                //play confirm sound.
                MusicHelper.getInstance().play(MusicHelper.MusicType.Queding);
                onOkKey();
                break;
            case KeyEvent.KEYCODE_BACK:
                MusicHelper.getInstance().play(MusicHelper.MusicType.Fanhui);
                onBackKey();
                break;
            default:
                result = false;
                break;
        }

        return result;
    }

    public void playMoveSound(boolean down) {
        // A call within 50 ms of the last sound is dropped; for example, a call at 1030 after a
        // sound at 1000 is skipped.
        if (System.currentTimeMillis() - lastSoundTime < 50) {
            return;
        }

        MusicHelper.getInstance().play(down ? MusicHelper.MusicType.Bianyuan : MusicHelper.MusicType.Fangxiang);
        // The time is updated only when a sound plays, so skipped calls don't extend the quiet
        // window.
        lastSoundTime = System.currentTimeMillis();
    }
}
