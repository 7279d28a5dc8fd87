package net.garvotro;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.AlarmScheduler;
import app.util.AppPreferences;
import app.util.EntityCache;
import app.util.PhotoManager;
import app.util.ServiceRegistry;
import app.util.SessionManager;
import app.util.WakeLocks;
import butterknife.internal.DebouncingOnClickListener;
import di.AppModule;
import net.garvotro.app.App;
import stubs.server.StubServer;

/**
 * Base of the app's tests: the server stand-in runs on a free local port for each test class and
 * the app points at it; before each test the app's process-wide singletons are dropped, so each
 * test starts like a fresh process on a fresh install (Robolectric keeps static fields between
 * tests of one run).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty(AppModule.SERVER_PROPERTY, server.getBaseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void freshProcess() throws Exception {
        clear(SessionManager.class, "instance");
        clear(EntityCache.class, "instance");
        clear(ServiceRegistry.class, "instance");
        clear(PhotoManager.class, "instance");
        clear(AppPreferences.class, "userPrefs");
        clear(AppPreferences.class, "mainPrefs");
        clear(WakeLocks.class, "wakeLock");
        // ButterKnife ignores clicks until the main looper has run once after the last click.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        // AlarmScheduler keeps the alarm service of the first application it saw.
        AlarmScheduler.alarmManager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        App.initComponent();
    }

    private static void clear(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Runs the main looper until the condition holds (background work posts its results there). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Lets pending background work finish and delivers what it posted to the main looper. */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
