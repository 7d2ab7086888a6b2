// Stand-in for the device-id SDK (idsdk, MSA/OAID): a random id per name, made once and kept in the app's preferences.
package idsdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public enum IdProvider {
    INSTANCE;

    public String getId(Context context, String name) {
        SharedPreferences prefs = context.getSharedPreferences("idsdk", Context.MODE_PRIVATE);
        String id = prefs.getString(name, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(name, id).apply();
        }
        return id;
    }

    public boolean isSupported(Context context) {
        return true;
    }
}
