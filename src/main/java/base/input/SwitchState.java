package base.input;

/**
 * switch state interface
 */
public interface SwitchState {
    boolean isChecked();
    void setChecked(boolean checked);
}
