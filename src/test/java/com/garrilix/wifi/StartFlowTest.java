package com.garrilix.wifi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.garrilix.wifi.main.activity.GuideActivity;
import com.garrilix.wifi.main.activity.WelcomeActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** S1: on a first run the launcher loads the config and leads to the guide with the user agreement. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        TestBackend.stop();
    }

    @Test
    public void firstRunGoesToTheGuide() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent[] next = new Intent[1];
        TestBackend.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            next[0] = shadowOf(welcome).peekNextStartedActivity();
            return next[0] != null;
        });
        assertEquals(GuideActivity.class.getName(), next[0].getComponent().getClassName());
    }
}
