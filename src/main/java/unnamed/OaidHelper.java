package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * Reads the device's advertising id (OAID). No OAID provider is present in this build, so the
 * listener always gets "" (no id), as on a device without one.
 */
public class OaidHelper {

    public interface OnIdsAvailableListener {
        void onIdsAvailable(@NonNull String oaid);
    }

    private final OnIdsAvailableListener listener;

    public OaidHelper(OnIdsAvailableListener listener) {
        this.listener = listener;
    }

    public void getDeviceIds(Context context) {
        if (listener != null) {
            listener.onIdsAvailable("");
        }
    }
}
