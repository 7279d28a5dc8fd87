package net.garvotro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.model.ClientProfile;
import app.model.ItemRecord;
import app.util.SessionManager;

/**
 * The start command (README): starts the server stand-in on a free local port, launches the
 * launcher activity under Robolectric and saves a PNG of each screen it reaches under
 * target/screens/: the login screen of a fresh install, the registration form, and the calendar
 * after the new account's first sync with an appointment stored in it. Run with
 * {@code mvn -B test -Dtest=StartApp}; plain {@code mvn test} skips it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity index = Robolectric.buildActivity(IndexActivity.class, launch).setup().get();
        Intent next = shadowOf(index).getNextStartedActivity();

        Activity login = show(LoginActivity.class, next, "1-login");
        login.findViewById(R.id.buttonRegistration).performClick();
        next = shadowOf(login).getNextStartedActivity();

        Activity registration = show(RegistrationActivity.class, next, null);
        ((EditText) registration.findViewById(R.id.fieldName)).setText("Anna");
        ((EditText) registration.findViewById(R.id.fieldEmail)).setText("anna@example.com");
        ((EditText) registration.findViewById(R.id.fieldPassword)).setText("secret1");
        idle(5);
        save(registration, "2-registration");
        registration.findViewById(R.id.buttonRegistration).performClick();
        next = waitForStart(registration);

        Activity events = show(EventsActivity.class, next, null);
        idle(40);
        storeAppointment(app);
        render(events);
        idle(10);
        save(events, "3-calendar");
    }

    /**
     * Stores a client and an appointment with her today at 10:00 for the master the first sync
     * brought, through the app's DAOs and caches, then tells the calendar to reload, as the event
     * screen does after a save.
     */
    private static void storeAppointment(Context app) {
        SessionManager session = SessionManager.getInstance();
        ClientProfile client = new ClientProfile("Maria", "+4915112345678");
        session.getAccountRepository().insert(client);
        session.getDepartmentCache().add(client);
        ItemRecord event = new ItemRecord(session.getUserCache().getCurrentMaster(), client.getId());
        event.setCount(600);
        event.setEnd(660);
        event.setLabel("Haircut");
        event.applyProfile(session.getUserCache().getCurrentMaster());
        session.getContactRepository().insertEvent(event);
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("net.garvotro.updateUi").putExtra("up_ui_events", true));
    }

    private static Activity show(Class<? extends Activity> cls, Intent intent, String name) throws Exception {
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup().visible();
        idle(5);
        if (name != null) save(c.get(), name);
        return c.get();
    }

    private static Intent waitForStart(Activity activity) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            idle(1);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
        }
        throw new AssertionError("no next screen");
    }

    private static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            // the clock moves on, so animations (e.g. a field's floating hint) run to their end
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws the window (a view that loads what it draws, like the calendar, starts loading). */
    private static Bitmap render(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        PixelCopy.request(activity.getWindow(), bitmap, result -> { }, new Handler(Looper.getMainLooper()));
        shadowOf(Looper.getMainLooper()).idle();
        return bitmap;
    }

    private static void save(Activity activity, String name) throws Exception {
        Bitmap bitmap = render(activity);
        File dir = new File("target/screens");
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
