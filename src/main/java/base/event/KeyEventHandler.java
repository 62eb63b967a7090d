package base.event;

import com.dalvino.helper.MusicHelper;

/**
 * A KeyListener that does nothing for any key; override the ones to handle.
 */
public abstract class KeyEventHandler implements KeyListener {
    private long lastSoundTime;

    /**
     * Plays the key sound of a direction key: the edge sound when the focus could not move, else
     * the move sound; at most one sound per 50 ms.
     */
    public void playKeyCodeDpadMusic(boolean edge) {
        if (System.currentTimeMillis() - lastSoundTime >= 50L) {
            MusicHelper.getInstance().play(edge ? MusicHelper.MusicType.Bianyuan : MusicHelper.MusicType.Fangxiang);
            lastSoundTime = System.currentTimeMillis();
        }
    }

    @Override
    public void back() {
    }

    @Override
    public void menu() {
    }

    @Override
    public void left() {
    }

    @Override
    public void right() {
    }

    @Override
    public void up() {
    }

    @Override
    public void down() {
    }

    @Override
    public void ok() {
    }
}
