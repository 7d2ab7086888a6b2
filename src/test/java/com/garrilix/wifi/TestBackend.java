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
