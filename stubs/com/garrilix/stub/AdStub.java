// Stands for the ad SDKs (splash, full-screen video, reward video, feed, banner, interstitial, TuiA): nothing is fetched; an ad "loads" by any position/code id after a short delay, a view ad is a plain labelled view in its container, and every callback comes on the main thread.
package com.garrilix.stub;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdStub {

    /** How long an ad takes to load, and how long it stays up before it closes. */
    public static final long DELAY_MS = 500;

    /** The SDK callbacks; a presenter overrides the ones it waits for. */
    public static abstract class Callback {
        public void onLoaded() {
        }

        public void onShown() {
        }

        public void onClicked() {
        }

        public void onRewarded() {
        }

        public void onClosed() {
        }
    }

    /** Preloads the ad of this id: onLoaded after the delay. */
    public static void load(String codeId, final Callback callback) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onLoaded();
                }
            }
        }, DELAY_MS);
    }

    /**
     * Loads and shows the ad of this id: after the delay onLoaded, the labelled view in the
     * container (none for a video), onShown; after another delay onRewarded and onClosed. A view
     * ad stays in its container after it closes.
     */
    public static void show(final ViewGroup container, final String codeId, final Callback callback) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onLoaded();
                }
                if (container != null) {
                    TextView adView = new TextView(container.getContext());
                    adView.setText("广告 " + codeId);
                    adView.setGravity(Gravity.CENTER);
                    adView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (callback != null) {
                                callback.onClicked();
                            }
                        }
                    });
                    container.removeAllViews();
                    container.addView(adView, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    container.setVisibility(View.VISIBLE);
                }
                if (callback == null) {
                    return;
                }
                callback.onShown();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callback.onRewarded();
                        callback.onClosed();
                    }
                }, DELAY_MS);
            }
        }, DELAY_MS);
    }
}
