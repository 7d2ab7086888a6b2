package com.garrilix.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.garrilix.stub.BackendServer;
import com.garrilix.wifi.main.activity.GuideActivity;
import com.garrilix.wifi.main.activity.HomeSplashActivity;
import com.garrilix.wifi.main.activity.WelcomeActivity;
import com.garrilix.wifi.v.sample.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.UserAgreementDialog;

/** On a first run the launcher leads to the guide with the user agreement; agreeing leads through the splash to the home of the configured mode. */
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
        // A one-element array, because the lambda can only capture effectively final locals but
        // must hand the found intent back out.
        Intent[] next = new Intent[1];
        TestBackend.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // peekNextStartedActivity leaves the intent queued, unlike getNextStartedActivity.
            next[0] = shadowOf(welcome).peekNextStartedActivity();
            return next[0] != null;
        });
        assertEquals(GuideActivity.class.getName(), next[0].getComponent().getClassName());
    }

    /**
     * The same wait as in the first test, for any screen; it returns the first intent the screen
     * starts.
     */
    private static Intent awaitStart(android.app.Activity screen) {
        Intent[] next = new Intent[1];
        TestBackend.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            next[0] = shadowOf(screen).peekNextStartedActivity();
            return next[0] != null;
        });
        return next[0];
    }

    @Test
    public void agreeingLeadsThroughTheSplashToTheToolModeHome() {
        // Reset to 0 in the finally block, so a failing assertion cannot leave tool mode on for
        // later tests.
        BackendServer.set("tool_switch", "1");
        try {
            // Granted before the guide is built, so its permission checks succeed from the start.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            ActivityController<GuideActivity> guideShell = Robolectric.buildActivity(GuideActivity.class).setup();
            // Gives the agreement time to be posted and shown before the recreate.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // a rotation while the agreement shows: one agreement is left, with its text and a working agree button
            GuideActivity guide = guideShell.recreate().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // Counting only added UserAgreementDialog fragments catches both outcomes: none (lost
            // in the recreate) and two (duplicated by it).
            List<Fragment> agreements = guide.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof UserAgreementDialog && f.isAdded()).collect(Collectors.toList());
            assertEquals(1, agreements.size());
            Dialog agreement = ((UserAgreementDialog) agreements.get(0)).getDialog();
            // A non-empty content text shows that the restored dialog rebuilt its body and not
            // just its frame.
            assertFalse(((TextView) agreement.findViewById(R.id.contentTv)).getText().toString().isEmpty());
            agreement.findViewById(R.id.btn_agree).performClick();
            Intent splash = awaitStart(guide);
            assertEquals(HomeSplashActivity.class.getName(), splash.getComponent().getClassName());

            // Bound before the splash is built, so its bind to PollingService gets the service's
            // binder.
            TestBackend.hostServices();
            HomeSplashActivity splashScreen = Robolectric.buildActivity(HomeSplashActivity.class, splash).setup().get();
            // With tool_switch at 1, the splash must lead to MainActivity, the tool-mode home.
            assertEquals(MainActivity.class.getName(), awaitStart(splashScreen).getComponent().getClassName());
        } finally {
            BackendServer.set("tool_switch", "0");
        }
    }
}
