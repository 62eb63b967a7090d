package base.event;

/**
 * A KeyListener that does nothing for any key; override the ones to handle.
 */
public abstract class KeyEventHandler implements KeyListener {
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
