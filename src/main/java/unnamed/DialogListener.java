package unnamed;

/**
 * Button callbacks of the app's dialogs; each dialog calls the ones it has buttons for.
 */
public abstract class DialogListener {

    public void onConfirm() {
    }

    public void onCancel() {
    }

    public void onClose() {
    }

    public void onShareClick() {
    }
}
