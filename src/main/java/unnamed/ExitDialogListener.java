package unnamed;

/**
 * Choice made in the exit dialog.
 */
public interface ExitDialogListener {

    void onChoice(int index);
}
