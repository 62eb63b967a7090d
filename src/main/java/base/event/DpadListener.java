package base.event;

/**
 * The direction and confirm keys of the remote.
 */
public interface DpadListener {
    void up();

    void down();

    void left();

    void right();

    void ok();
}
