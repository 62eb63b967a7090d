/*
 * Directional and select key callbacks, each returning a boolean result.
 */
package base.input;

public interface KeyHandler {


    boolean onUp();

    boolean onRight();

    boolean onDown();

    boolean onLeft();

    boolean onSelect();
}
