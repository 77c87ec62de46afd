/*
 * Starts the catalog server on the data file named by the catalog.data property, or
 * stubs/catalog.json by default, and routes the app's traffic to it. stop undoes that routing
 * before it stops the server. runUntil is the wait every test uses: it drives the main looper in
 * small steps while answers arrive on other threads.
 */
package com.norlabex.android.run;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.koushikdutta.ion.Ion;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import songcatalog.CatalogServer;

/**
 * Starts the catalog stand-in of stubs/ and points the app at it by settings alone, the app's URLs
 * unchanged: Ion's proxy for the API calls, the JVM's http proxy for Picasso's image loads.
 */
public final class CatalogSetting {

    /**
     * Set by start and read by stop, so every stop must follow a start.
     */
    private static CatalogServer server;

    private CatalogSetting() {
    }

    public static void start() throws IOException {
        server = CatalogServer.start(Paths.get(System.getProperty("catalog.data", "stubs/catalog.json")));
        // Ion and the JVM proxy properties both point at the same port, so API calls and image
        // loads reach the one server.
        Ion.getDefault(RuntimeEnvironment.getApplication()).configure().proxy("127.0.0.1", server.port());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    public static void stop() {
        Ion.getDefault(RuntimeEnvironment.getApplication()).configure().disableProxy();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop();
    }

    /**
     * Runs the main looper, whose clock moves with it, until the condition holds; network answers
     * come from other threads meanwhile.
     */
    public static void runUntil(String what, BooleanSupplier condition) {
        // The limit is 15 s of wall-clock time, not looper time, because the answers come from
        // real threads.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Each pass advances the looper clock by 10 ms and runs what falls due, then sleeps 10
            // ms of real time so that other threads can deliver.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Sets the interrupt flag again for the caller before failing the test.
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }
}
