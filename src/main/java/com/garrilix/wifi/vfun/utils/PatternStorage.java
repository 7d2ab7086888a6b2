/*
 * Turns a cell list into text such as "0,0;1,1;2,2;" and keeps it in PreferenceHelper, whose init
 * the constructor calls. matches encodes a drawn pattern the same way and compares the two
 * strings.
 */
package com.garrilix.wifi.vfun.utils;

import android.content.Context;

import com.garrilix.wifi.vfun.view.LockPatternView;

import java.util.List;

/**
 * Keeps the app-lock pattern (cells as "row,col;" text). Saving one turns the lock on, so the lock
 * screen asks for it from then on.
 */
public class PatternStorage {
    private static final String KEY_PATTERN = "lock_pattern";

    public PatternStorage(Context context) {
        PreferenceHelper.getInstance().init(context);
    }

    private static String patternToString(List<LockPatternView.Cell> pattern) {
        StringBuilder sb = new StringBuilder();
        if (pattern != null) {
            for (LockPatternView.Cell cell : pattern) {
                // Row before column, each cell ended by ';', so the order of drawing is part of
                // the stored text and the same dots drawn in another order do not match.
                sb.append(cell.getRow()).append(',').append(cell.getColumn()).append(';');
            }
        }
        return sb.toString();
    }

    public void save(List<LockPatternView.Cell> pattern) {
        PreferenceHelper.getInstance().putString(KEY_PATTERN, patternToString(pattern));
        PreferenceHelper.getInstance().putBoolean("is_lock", false);
        PreferenceHelper.getInstance().putBoolean("app_lock_state", true);
    }

    public boolean matches(List<LockPatternView.Cell> pattern) {
        String saved = PreferenceHelper.getInstance().getString(KEY_PATTERN, "");
        // While no pattern is saved the stored text is empty and no drawing can match, not even a
        // null list, which also encodes to empty.
        return saved.length() > 0 && saved.equals(patternToString(pattern));
    }
}
