/*
 * Checks a sync round trip against the test server. One install saves a client and an appointment,
 * raises its due date and syncs by hand. Then the database and every shared preference file are
 * cleared and the process restarted, and a new login must bring the rows back under their ids,
 * with the server's due date rather than the raised one. Rows saved afterwards get new ids beside
 * the restored ones. A review placed on the server reaches the local message store with the next
 * sync. login is the shared entry point and returns the intent that opens the events screen.
 */
package net.garvotro;

import static net.garvotro.AccountTest.click;
import static net.garvotro.AccountTest.type;
import static net.garvotro.AccountTest.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonObject;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.model.ClientProfile;
import app.model.ItemRecord;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.SessionManager;

/** What one install saves reaches the server, and a fresh install of the account gets it back. */
public class SyncTest extends AppTestCase {

    /**
     * Fills in and submits the login form. It waits until isSyncReady reports true, then returns
     * the intent the login screen started, which the caller uses to build the events screen.
     */
    private static Intent login(String email) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.fieldEmail, email);
        type(login, R.id.fieldPassword, "secret1");
        click(login, R.id.buttonLogin);
        waitFor(AppPreferences::isSyncReady);
        return waitForStart(login);
    }

    @Test
    public void freshInstallGetsSavedDataBack() throws Exception {
        server.getState().register("gina@example.com", "secret1", 287, "en");
        EventsActivity events = Robolectric.buildActivity(EventsActivity.class, login("gina@example.com")).setup().get();
        ClientProfile client = new ClientProfile("Hanna", "+4915112345");
        SessionManager.getInstance().getAccountRepository().insert(client);
        // The appointment runs from minute 600 to 660 of its day, that is 10:00 to 11:00.
        ItemRecord event = new ItemRecord(AppUtils.getCurrentUser(), client.getId());
        event.setCount(600);
        event.setEnd(660);
        SessionManager.getInstance().getContactRepository().insert(event);
        // a client that raises its paid-until date: the server keeps its own
        AppUtils.getCurrentUser().setDueDate(System.currentTimeMillis() + 30L * 24 * 60 * 60 * 1000);
        AppUtils.getCurrentUser().save();
        click(events, R.id.navigationSyncLayout);
        // Sync is taken as finished once findChanged returns null, meaning no local row is still
        // waiting to be sent.
        waitFor(() -> SessionManager.getInstance().getContactRepository().findChanged() == null);
        settle();

        // a fresh install: no database, no preferences, a new process
        Application app = RuntimeEnvironment.getApplication();
        app.deleteDatabase("garvotro.db");
        // Each file name minus ".xml" is the name getSharedPreferences opens. commit clears the
        // file synchronously, before freshProcess runs.
        for (File prefs : new File(app.getDataDir(), "shared_prefs").listFiles())
            app.getSharedPreferences(prefs.getName().replace(".xml", ""), 0).edit().clear().commit();
        freshProcess();

        events = Robolectric.buildActivity(EventsActivity.class, login("gina@example.com")).setup().get();
        assertEquals("Hanna", SessionManager.getInstance().getAccountRepository().findById(client.getId()).getFullName());
        ItemRecord back = SessionManager.getInstance().getContactRepository().findById(event.getId());
        // The restored appointment still holds, in getTitle, the id of the client it was created
        // for.
        assertEquals(client.getId(), back.getTitle());
        assertEquals(660, back.getEnd());
        // The raised due date did not come back, so the restored account is unpaid.
        assertTrue(AppUtils.getCurrentUser().isUnpaid());

        // what this install saves next takes new ids: the synced rows stay, here and on the server
        ClientProfile jonas = new ClientProfile("Jonas", "+4915154321");
        SessionManager.getInstance().getAccountRepository().insert(jonas);
        ItemRecord later = new ItemRecord(AppUtils.getCurrentUser(), jonas.getId());
        later.setCount(840);
        later.setEnd(900);
        SessionManager.getInstance().getContactRepository().insert(later);
        // The new inserts leave the restored rows untouched, so the new ids do not clash with
        // them.
        assertEquals("Hanna", SessionManager.getInstance().getAccountRepository().findById(client.getId()).getFullName());
        assertEquals(660, SessionManager.getInstance().getContactRepository().findById(event.getId()).getEnd());
        click(events, R.id.navigationSyncLayout);
        waitFor(() -> SessionManager.getInstance().getContactRepository().findChanged() == null);
        // Two clients and two events on the server: the first install's rows plus this install's,
        // with none overwritten.
        assertEquals(2, server.getState().stored("gina@example.com", "clients").size());
        assertEquals(2, server.getState().stored("gina@example.com", "events").size());

        // a review left on the online page reaches an install that has synced before
        String master = AppUtils.getCurrentUser().getId();
        // The review carries this master's id under key "2" and the later appointment's id under
        // key "3". The other keys are passed as given.
        JsonObject review = new JsonObject();
        review.addProperty("1", 1);
        review.addProperty("2", master);
        review.addProperty("3", later.getId());
        review.addProperty("5", "");
        review.addProperty("7", 5);
        review.addProperty("9", "Great cut");
        server.getState().put("gina@example.com", "reviews", review);
        // Pending work settles before the next sync is started.
        settle();
        click(events, R.id.navigationSyncLayout);
        // The review counts as received once the message store holds exactly one entry for this
        // master.
        waitFor(() -> SessionManager.getInstance().getMessageStore().countByMaster(master) == 1);
    }
}
