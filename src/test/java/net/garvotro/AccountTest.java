/*
 * Drives registration, login, the password reminder and the settings account dialogs through their
 * real screens while the test server answers, then checks both the screen and the server's state.
 * Helpers type into fields, click with ButterKnife's debounce switch reset, and poll the main
 * looper until background calls post back a dialog or a started activity. signIn sets up the
 * preferences and settings that a registered, logged-in install has, so account dialogs can be
 * opened without the login screen.
 */
package net.garvotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import butterknife.internal.DebouncingOnClickListener;

import app.model.Order;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.LocaleManager;
import app.util.SessionManager;
import net.garvotro.app.App;

/** The server account jobs through their screens, against the server stand-in. */
public class AccountTest extends AppTestCase {

    /**
     * Resource string in the app's current locale, compared against the messages and errors shown.
     */
    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The message of the dialog shown last. */
    static String dialogText() {
        // Null when no dialog was shown or the latest one has no message view, so waitFor
        // conditions simply stay false until one appears.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    static View view(Object screen, int id) {
        return screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((Dialog) screen).findViewById(id);
    }

    static void type(Object screen, int id, String value) {
        ((TextView) view(screen, id)).setText(value);
    }

    /**
     * Clicks like a user: ButterKnife's click listeners take one click until the main looper runs
     * again, and a test that ended before that leaves their shared switch off.
     */
    static void click(Object screen, int id) throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        view(screen, id).performClick();
        // Idles afterwards so work the click posted to the main thread is done before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent waitForStart(Activity activity) throws InterruptedException {
        // A one-element array, because the lambda can only assign through a holder like this;
        // getNextStartedActivity consumes the intent, so the call that finds it must keep it.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** An account on the server, signed in on this install as RegistrationHelper does it. */
    static void signIn(String email) {
        // Registers directly in the test server's state, not through the app, then stores the
        // returned token and user id as a login would.
        JsonObject answer = server.getState().register(email, "secret1", 287, "en");
        AppPreferences.setUserPreferencesName(email);
        AppPreferences.setUserToken(answer.get("token").getAsString());
        SessionManager.getInstance().getUnitSettings().setAccountId(answer.get("user_id").getAsString());
        // Persisted so the account id is stored as after a real login, not only held in memory.
        SessionManager.getInstance().persistSettings();
    }

    /** Opens the settings' account menu, picks the item and returns the dialog it opens. */
    static AlertDialog accountDialog(int item) throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click(settings, R.id.accountMenuLayout);
        // The popup menu opened by the click is the last window added to the window manager; its
        // list is found by a depth-first search.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(settings.getWindowManager())).getViews();
        ListView menu = findList(windows.get(windows.size() - 1));
        for (int i = 0; i < menu.getAdapter().getCount(); i++)
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == item)
                menu.performItemClick(null, i, i);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        ListView found = null;
        // Stops at the first ListView found; leaves and views that are not groups end the search
        // with null.
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            found = findList(((ViewGroup) view).getChildAt(i));
        return found;
    }

    /** Sends the dialog and waits for the message the answer brings. */
    static void send(AlertDialog dialog, int message) throws InterruptedException {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Background calls post their answer to the main looper, so waitFor idles it until the
        // expected message is the latest dialog's text.
        waitFor(() -> text(message).equals(dialogText()));
    }

    static boolean serverLogin(String email, String password) {
        // Asks the server state directly with the current time, so the result shows which
        // credentials the server now accepts.
        return server.getState().login(email, password, 287, System.currentTimeMillis()).get("success").getAsBoolean();
    }

    @Test
    public void languageChosenOnTheLoginScreenTranslatesIt() throws Exception {
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup().visible();
        try {
            // The language menu opens a popup; after an entry is picked, the login button's text
            // and the app's locale code show that the switch took effect.
            shadowOf(screen.get()).clickMenuItem(R.id.top_menu_lang);
            ClientScreens.clickPopupItem("Русский");
            assertEquals("Войти", ((TextView) screen.get().findViewById(R.id.buttonLogin)).getText().toString());
            assertEquals("ru", App.getAppContext().getString(R.string.app_locale_code));
            shadowOf(screen.get()).clickMenuItem(R.id.top_menu_lang);
            ClientScreens.clickPopupItem("English");
            assertEquals("Log in", ((TextView) screen.get().findViewById(R.id.buttonLogin)).getText().toString());
        } finally {
            // freshProcess does not reset this static, so without this line later tests would run
            // in the last language picked.
            LocaleManager.currentLanguage = "";
        }
    }

    @Test
    public void registerBringsFirstMasterUnpaid() throws Exception {
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        type(registration, R.id.fieldName, "Anna");
        type(registration, R.id.fieldEmail, "anna@example.com");
        type(registration, R.id.fieldPassword, "secret1");
        click(registration, R.id.buttonRegistration);
        // Registration ends by starting the events screen, and that intent is reused to build it.
        Intent next = waitForStart(registration);
        assertEquals(EventsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(AppPreferences.isLoggedIn());

        // the first sync brings the master the server made; the calendar opens on it
        EventsActivity events = Robolectric.buildActivity(EventsActivity.class, next).setup().get();
        waitFor(() -> events.caleventView.getVisibility() == View.VISIBLE);
        // it takes the name entered at registration, and the next sync sends that
        waitFor(() -> SessionManager.getInstance().getGroupRepository().findChanged() == null);
        // Extra looper runs after the sync, so any answer still in flight is delivered before the
        // local and server rows are compared.
        settle();
        Order master = SessionManager.getInstance().getGroupRepository().findAll().get(0);
        assertEquals("Anna", master.getCustomerId());
        assertEquals("Anna", server.getState().stored("anna@example.com", "masters").get(0).get("2").getAsString());
        // A due date of 0 means no paid period, which is why the pay check below fails.
        assertEquals(0L, (long) master.getDueDateRaw());
        assertTrue(AppPreferences.isSyncReady());

        // no paid period: the pay check refuses editing
        assertFalse(AppUtils.checkNotPaid(events, AppUtils.getCurrentUser()));
        // checkNotPaid returns false and opens the pay check dialog, recognised here by its
        // layout.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.payCheckLayout));
    }

    @Test
    public void loginRefusesBadFieldsAndWrongPassword() throws Exception {
        server.getState().register("bob@example.com", "secret1", 287, "en");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextInputLayout email = login.findViewById(R.id.wrapperEmail);
        TextInputLayout password = login.findViewById(R.id.wrapperPassword);
        click(login, R.id.buttonLogin);
        // With both fields empty, the e-mail field gets the error.
        assertEquals(text(R.string.registration_no_email), email.getError().toString());

        type(login, R.id.fieldEmail, "bob@example.com");
        type(login, R.id.fieldPassword, "short");
        click(login, R.id.buttonLogin);
        // "short" is refused on the screen, while "wrong1" below passes that check and is refused
        // by the server instead.
        assertEquals(text(R.string.registration_no_password), password.getError().toString());

        type(login, R.id.fieldPassword, "wrong1");
        click(login, R.id.buttonLogin);
        waitFor(() -> text(R.string.login_error_wrong_password).equals(dialogText()));
        // A refused login leaves the install logged out.
        assertFalse(AppPreferences.isLoggedIn());

        type(login, R.id.fieldPassword, "secret1");
        click(login, R.id.buttonLogin);
        assertEquals(EventsActivity.class.getName(), waitForStart(login).getComponent().getClassName());
        assertTrue(AppPreferences.isSyncReady());
    }

    @Test
    public void remindPassword() throws Exception {
        server.getState().register("carl@example.com", "secret1", 287, "en");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.fieldEmail, "nobody@example.com");
        click(login, R.id.buttonForgotPassword);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // An unknown e-mail keeps the dialog open with the server's error, so the same dialog is
        // reused.
        send(dialog, R.string.dialog_forgot_pass_error_email_not_exists);

        type(dialog, R.id.emailField, "carl@example.com");
        send(dialog, R.string.dialog_forgot_pass_success_text);
        assertFalse(dialog.isShowing());
        // The reminder mail is found in the test server's outbox, addressed to the account.
        assertEquals("carl@example.com", server.getState().getOutbox().get(0).to);
    }

    @Test
    public void changeEmail() throws Exception {
        signIn("dora@example.com");
        AlertDialog dialog = accountDialog(R.id.editEmail);
        type(dialog, R.id.newEmailField, "dora2@example.com");
        type(dialog, R.id.currentPasswordField, "secret1");
        send(dialog, R.string.dialog_change_account_data_text);
        // The new e-mail with the old password now logs in on the server.
        assertTrue(serverLogin("dora2@example.com", "secret1"));

        // OK on the message logs out
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // Confirming the message ends the local login.
        assertFalse(AppPreferences.isLoggedIn());
    }

    @Test
    public void changePasswordRefusesWrongCurrentOne() throws Exception {
        signIn("emil@example.com");
        AlertDialog dialog = accountDialog(R.id.editPassword);
        type(dialog, R.id.currentPasswordField, "wrong1");
        type(dialog, R.id.newPasswordField, "secret2");
        type(dialog, R.id.newPasswordRepeatField, "secret2");
        // The wrong current password is refused while the dialog stays open, so the same fields
        // are corrected and sent again.
        send(dialog, R.string.dialog_change_pass_error_current_pass_wrong);

        type(dialog, R.id.currentPasswordField, "secret1");
        send(dialog, R.string.dialog_change_account_data_text);
        assertTrue(serverLogin("emil@example.com", "secret2"));
    }

    @Test
    public void deleteAccount() throws Exception {
        signIn("finn@example.com");
        AlertDialog dialog = accountDialog(R.id.deleteAccount);
        type(dialog, R.id.currentPasswordField, "secret1");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The delete answer brings no message to wait for here; the logout is the sign that it
        // arrived.
        waitFor(() -> !AppPreferences.isLoggedIn());
        assertFalse(dialog.isShowing());
        // Code 4 from login means no such user, so the account is gone on the server.
        assertEquals(4, server.getState().login("finn@example.com", "secret1", 287, System.currentTimeMillis()).get("code").getAsInt());
    }
}
