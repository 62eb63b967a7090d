package base.callback;

import com.dalvino.helper.MusicHelper;

/**
 * Plays a MusicHelper sound for each key callback and returns false from every boolean one;
 * onMenuKey plays nothing.
 */
public class MusicKeyHandler
        implements KeyEventListener {
    @Override
    public boolean onDownKey() {
        MusicHelper.getInstance().play(MusicHelper.MusicType.Queding);
        return false;
    }

    @Override
    public boolean onLeftAltKey() {
        MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
        return false;
    }

    @Override
    public boolean onLeftKey() {
        MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
        return false;
    }

    @Override
    public void onMenuKey() {
    }

    @Override
    public boolean onRightAltKey() {
        MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
        return false;

    }

    /**
     * Unlike the other callbacks it returns nothing, and like onDownKey it plays Queding.
     */
    @Override
    public void onRightKey() {
        MusicHelper.getInstance().play(MusicHelper.MusicType.Queding);
    }


    @Override
    public boolean onUpKey() {
        MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
        return false;
    }
}
