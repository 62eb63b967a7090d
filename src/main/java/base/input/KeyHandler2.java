package base.input;

/**
 * One callback for each remote key.
 */
public interface KeyHandler2 {
    void onOkKey();

    void onBackKey();

    void onUpKey();

    void onLeftKey();

    void onDownKey();

    void onRightKey();

    void onMenuKey();
}
