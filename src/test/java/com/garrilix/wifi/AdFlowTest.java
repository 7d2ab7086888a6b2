/*
 * Shows one full-screen video through FullScreenVideoPresenter and checks that exactly one
 * CloseFullScreenVideoEvent for the requested position reaches the default EventBus. The listener
 * is registered before the video starts and unregistered before the asserts. The static flag and
 * the stored sid are set first, because they are the conditions under which the test expects the
 * video to run.
 */
package com.garrilix.wifi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.garrilix.AppApplication;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.garrilix.wifi.utils.PrefsHelper;

import unnamed.FullScreenVideoPresenter;

/** A full-screen video shown to a signed-in user ends with the close event that the tool screens wait for. */
@RunWith(RobolectricTestRunner.class)
public class AdFlowTest {

    /**
     * Collects the position of every close event it receives, in arrival order, so the test can
     * check both how many arrived and which position each carried.
     */
    public static class Listener {
        final List<Integer> closed = new ArrayList<>();

        @Subscribe
        public void onClosed(CloseFullScreenVideoEvent event) {
            closed.add(event.getPosition());
        }
    }

    @Test
    public void fullScreenVideoPostsItsCloseEvent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Listener listener = new Listener();
        EventBus.getDefault().register(listener);
        // isFlagEnabled is static, so this value stays set for any later test that runs in the
        // same process.
        AppApplication.isFlagEnabled = false;
        PrefsHelper.getInstance(activity).putString2("sid", "u1");

        FullScreenVideoPresenter.getInstance(activity).showFullScreenVideoAt(activity, 5);
        // Advancing the main looper by 3 s of virtual time runs the posted and delayed tasks due
        // in that span, so the close event is delivered before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // Unregistering before asserting means the listener is removed even when an assert fails.
        EventBus.getDefault().unregister(listener);
        assertEquals(1, listener.closed.size());
        assertEquals(5, (int) listener.closed.get(0));
    }
}
