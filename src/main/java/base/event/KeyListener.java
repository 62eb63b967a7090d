package base.event;

/**
 * Remote keys as a screen or a popup on it receives them.
 */
public interface KeyListener {
    void back();

    void menu();

    void left();

    void right();

    void up();

    void down();

    void ok();
}
