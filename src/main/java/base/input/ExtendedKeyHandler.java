/*
 * Adds confirm and release callbacks to the directional KeyHandler contract.
 */
package base.input;

public interface ExtendedKeyHandler extends KeyHandler{
    void onConfirm();
    void onRelease();

}
