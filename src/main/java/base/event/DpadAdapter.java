package base.event;

/**
 * Remote keys with nothing done for any of them; override the ones to handle.
 */
public abstract class DpadAdapter implements DpadListener {
    @Override
    public void up() {
    }

    @Override
    public void down() {
    }

    @Override
    public void left() {
    }

    @Override
    public void right() {
    }

    @Override
    public void ok() {
    }

    public void menu() {
    }

    public void back() {
    }
}
