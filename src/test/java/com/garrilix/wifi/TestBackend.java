package com.garrilix.wifi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.garrilix.stub.BackendServer;
import com.garrilix.wifi.main.service.PollingService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import unnamed.AppConfigManager;
import unnamed.LogoutCallback;

/** Starts and stops the backend stand-in (stubs/) for the tests and the start command. */
final class TestBackend {

    private TestBackend() {
    }

    static void start() throws Exception {
        BackendServer.start();
    }

    /** Binds as the phone would: a bind to the app's PollingService gets the service's own binder. */
    static void hostServices() {
        PollingService service = Robolectric.buildService(PollingService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), PollingService.class),
                service.onBind(new Intent()));
    }

    /** Requests the server config as the start screens do (for an empty sid it signs a new user in and stores the sid), and waits for it. */
    static void requestConfig(String sid) {
        final boolean[] done = new boolean[1];
        new AppConfigManager(new LogoutCallback() {
            @Override
            public void onResult(int code, String msg) {
                done[0] = true;
            }

            @Override
            public void onFailure(String error) {
            }
        }).requestConfig(sid);
        await(() -> done[0]);
    }

    static void stop() {
        BackendServer.stop();
    }

    /** Runs the main looper until the condition holds (callbacks of NetClient arrive there), 10 s at most. */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        // the condition is asked once per round (it may run the looper itself), and its last answer counts
        boolean met = condition.getAsBoolean();
        while (!met && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            met = condition.getAsBoolean();
        }
        assertTrue("timed out", met);
    }
}
