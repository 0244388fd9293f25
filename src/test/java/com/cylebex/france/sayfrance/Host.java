/*
 * Test helpers built around Robolectric's main looper. waitFor polls a condition while advancing
 * looper time, and idle advances it once. register runs the device registration and waits for a
 * member id. serverSetting rewrites one key in the properties file named by the stub.settings
 * system property.
 */
package com.cylebex.france.sayfrance;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import app.api.DeviceRegistrar;
import app.api.PrefUtil;

/** What the tests need of the host: time passing on the main thread, and the stand-in server. */
public class Host {
    /** Runs the main looper in 100 ms steps, while background threads work, until done holds. */
    public static void waitFor(BooleanSupplier done) {
        // 300 rounds of 100 ms give 30 s of looper time, with about 9 s of real sleep, before the
        // test fails.
        for (int i = 0; i < 300; i++) {
            // Advancing the looper clock runs main-thread tasks that fall due in that span. The
            // real sleep below lets background threads make progress between rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /**
     * Advances looper time once without checking any condition.
     */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Registers this device with the member server, as the start-up flow does. */
    public static void register() {
        new DeviceRegistrar().sendRegistration(context());
        // Registration finishes in the background, so this waits until a non-empty member id has
        // been saved.
        waitFor(() -> !PrefUtil.getStringPref(context(), "pref_memberid").isEmpty());
    }

    /** Sets one of the stand-in server's own settings; returns the old value. */
    public static String serverSetting(String key, String value) throws IOException {
        String path = System.getProperty("stub.settings");
        Properties settings = new Properties();
        // The whole file is read and written back, so other keys keep their values.
        // Properties.store does not keep comments or entry order.
        try (InputStream in = Files.newInputStream(Paths.get(path))) {
            settings.load(in);
        }
        String old = settings.getProperty(key);
        settings.setProperty(key, value);
        try (FileOutputStream out = new FileOutputStream(path)) {
            settings.store(out, null);
        }
        // getProperty returns null when the key was absent.
        return old;
    }
}
