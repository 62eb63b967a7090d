package base.input;

/**
 * bounds change listener
 */
public interface BoundsListener {
    void onBoundsChanged(int l, int t, int r, int b);
}
