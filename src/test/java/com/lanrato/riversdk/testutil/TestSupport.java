package com.lanrato.riversdk.testutil;

import static org.junit.Assert.fail;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import stub.server.GameServer;

/**
 * Starts the server stand-in, and waits for work on background threads while the main looper
 * runs what they post.
 */
public final class TestSupport {

    public static void startServer() throws Exception {
        GameServer.start();
    }

    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }
}
