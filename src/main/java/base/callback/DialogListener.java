package base.callback;

/**
 * A popup over a screen (base.screen.PopLayout) gets the remote keys through this while it is
 * open.
 */
public interface DialogListener {
    void onConfirm();

    void onBack();

    void onMenu();

    void onUp();

    void onDown();

    void onLeft();

    void onRight();
}
