package com.garrilix.wifi;

import com.garrilix.stub.BackendServer;

/** Starts and stops the backend stand-in (stubs/) for the tests and the start command. */
final class TestBackend {

    private TestBackend() {
    }

    static void start() throws Exception {
        BackendServer.start();
    }

    static void stop() {
        BackendServer.stop();
    }
}
