package base.model;

/** A label (an app's package name) with the index that ranks it. */
public class LabelledIndex {

    private final String label;
    private final int index;

    public LabelledIndex(String label, int index) {
        this.label = label;
        this.index = index;
    }

    public String getLabel() {
        return label;
    }

    public int getIndex() {
        return index;
    }
}
