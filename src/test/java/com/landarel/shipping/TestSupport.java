/*
 * TestSupport gives each test a fresh temporary folder served by PortalServer, plus helpers that
 * write served files and wait for the results of background threads.
 */
package com.landarel.shipping;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import portal.PortalServer;

/** The portal stand-in on a folder of the test's files, and waiting on the main looper for work of other threads. */
public abstract class TestSupport {
    public static final String PORTAL = "http://www.shipping-portal.example/";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected File root;
    protected Application app;

    @Before
    public void startPortal() throws IOException {
        root = folder.getRoot();
        PortalServer.start(root);
        app = RuntimeEnvironment.getApplication();
    }

    public static void put(File root, String path, String text) throws IOException {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Idles before each check so that posted callbacks run first; 200 rounds with 25 ms sleeps
     * allow about five seconds before failing.
     */
    public static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(25);
        }
        fail("timed out");
    }
}
