package com.torrazo.xtreader;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import bookserver.BookServer;

/**
 * Starts the book server stand-in once and points the app's address settings at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestCase {

    @BeforeClass
    public static void startServer() throws Exception {
        synchronized (System.class) {
            if (System.getProperty("xtreader.baseUrl") == null) {
                BookServer server = BookServer.start(0, Paths.get(BookServer.DATA_FILE));
                System.setProperty("xtreader.baseUrl", server.baseUrl());
                System.setProperty("xtreader.updateUrl", server.updateUrl());
            }
        }
    }

    /** Runs the main looper until the condition holds: Volley answers arrive there. */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met in time");
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
