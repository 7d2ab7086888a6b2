/*
 * Sits between a LockPatternView and a screen: it puts the view back to the Correct colour as each
 * new drawing starts and hands every finished pattern to one Listener. Cleared gestures are
 * dropped, and nothing is forwarded while no listener is set.
 */
package com.garrilix.wifi.vfun.view;

import android.support.annotation.NonNull;

import java.util.List;

/**
 * Passes each finished pattern of a LockPatternView to its listener.
 */
public class PatternController implements LockPatternView.OnPatternListener {

    public interface Listener {
        void onPatternDetected(@NonNull List<LockPatternView.Cell> pattern);
    }

    private final LockPatternView view;
    private Listener listener;

    public PatternController(LockPatternView view) {
        this.view = view;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onPatternStart() {
        view.setDisplayMode(LockPatternView.DisplayMode.Correct);
    }

    @Override
    public void onPatternCleared() {
    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        if (listener != null) {
            listener.onPatternDetected(pattern);
        }
    }
}
