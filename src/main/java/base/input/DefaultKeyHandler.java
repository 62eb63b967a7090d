/*
 * KeyHandler implementation that only plays sounds: the confirm sound for confirm and select, and
 * separate sounds for vertical and horizontal moves. Every boolean callback returns false, and
 * onRelease does nothing.
 */
package base.input;

import com.dalvino.helper.MusicHelper;

/**
 * The type Default key handler.
 * <p>default key handler, emits sounds.</p>
 */
public class DefaultKeyHandler implements ExtendedKeyHandler {

    public DefaultKeyHandler() {
    }

    @Override
    public void onConfirm() {
        MusicHelper.getInstance().play(MusicHelper.MusicType.Queding);
    }

    @Override
    public void onRelease() {

    }

    @Override
    public boolean onUp() {
        // Up and down share the Bianyuan sound, while left and right use Fangxiang.
        MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
        return false;
    }

    @Override
    public boolean onRight() {
        MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
        return false;
    }

    @Override
    public boolean onDown() {
        MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
        return false;
    }

    @Override
    public boolean onLeft() {
        MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
        return false;
    }

    @Override
    public boolean onSelect() {
        MusicHelper.getInstance().play(MusicHelper.MusicType.Queding);
        return false;
    }
}
