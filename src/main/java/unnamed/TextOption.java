/*
 * Plain holder for a text option: label, value, three display flags, and an alternative array of
 * options.
 */
package unnamed;

public class TextOption {
    public String label;
    public String value;
    public boolean highlighted;
    public boolean dismissOnTap;
    public boolean bold;
    public String[] options;

    /**
     * Sets only options; label and value stay null and every flag false.
     */
    public TextOption(String... options) {
        this.options = options;
    }

    /**
     * The shorter constructors chain to the full one with false for each omitted flag.
     */
    public TextOption(final String label, final String value) {
        this(label, value, false, false, false);
    }

    public TextOption(final String label, final String value, final boolean highlighted, final boolean dismissOnTap) {
        this(label, value, highlighted, dismissOnTap, false);
    }

    public TextOption(final String label, final String value, final boolean highlighted, final boolean dismissOnTap, final boolean bold) {
        this.label = label;
        this.value = value;
        this.highlighted = highlighted;
        this.dismissOnTap = dismissOnTap;
        this.bold = bold;
    }
}
