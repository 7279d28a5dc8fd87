/*
 * Drives the settings screen of a signed-in account under Robolectric and checks that each choice
 * is both stored and acted on: font sizes, short date pattern, the week-number and birthday
 * switches, the language, the notification sound and the messenger priority. Each test gets a new
 * screen from open. The date formatter, the sound URI, the language and the faked SDK level are
 * held outside the activity, so restoreDefaults resets all of them after every test.
 */
package net.garvotro;

import static net.garvotro.MasterTestSupport.click;
import static net.garvotro.MasterTestSupport.clickRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import hirondelle.date4j.DateTime;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.ContactIntents;
import app.util.LocaleManager;
import app.util.NotificationHelper;
import app.util.SessionManager;
import app.util.TimeFormatter;
import net.garvotro.app.App;

public class SettingsActivityTest extends AppTestCase {
    private SettingsActivity settings;
    /**
     * The real SDK level, read when the test instance is built, so restoreDefaults can undo the
     * test that lowers it to 25.
     */
    private final int sdk = Build.VERSION.SDK_INT;

    @Before
    public void open() {
        // The account is signed in before the activity is built, so the screen starts from a
        // signed-in session.
        MasterTestSupport.signIn(server);
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().visible().get();
    }

    /** The formatters, language and sound are process-wide: back to the defaults for later tests. */
    @After
    public void restoreDefaults() {
        // Without this reset, every later test in the process would still run as API 25.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        AppPreferences.setShortDatePattern("");
        AppPreferences.setNotificationSound("");
        // The preferences are cleared first, and only then are the cached formatter and sound URI
        // reloaded, so the caches pick up the emptied values.
        TimeFormatter.reloadCustomDateFormat();
        NotificationHelper.reloadSoundUri();
        LocaleManager.currentLanguage = "";
    }

    /**
     * Each choice list opens as a dialog holding a RecyclerView, and the latest dialog is the one
     * the previous click opened.
     */
    private static RecyclerView choices() {
        return ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
    }

    private String text(int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    @Test
    public void displayChoicesAreStoredAndTakeEffect() throws Exception {
        // The expected labels come from the same resource array, so they match the row texts in
        // whatever locale the resources use.
        String[] sizes = settings.getResources().getStringArray(R.array.sizesOfFont);
        click(settings.findViewById(R.id.fontSizeEventLayout));
        clickRow(choices(), sizes[4]);
        click(settings.findViewById(R.id.fontSizeTimeLayout));
        clickRow(choices(), sizes[6]);
        // The rows at index 4 and 6 of the size list must store 14 and 16, and the field must show
        // the label of the chosen row.
        assertEquals(14, AppPreferences.getDefaultFontSizeEvent());
        assertEquals(16, AppPreferences.getDefaultFontSizeTime());
        assertEquals(sizes[4], text(R.id.fontSizeEventField));

        // The day is 2024-03-05 at UTC midnight, so the chosen pattern must format it to exactly
        // "2024-03-05". The row label also carries a preview of today's date in that pattern,
        // built here in the default time zone.
        long day = DateTime.forDateOnly(2024, 3, 5).getMilliseconds(TimeZone.getTimeZone("UTC"));
        click(settings.findViewById(R.id.shortDatePatternLayout));
        clickRow(choices(), "yyyy-MM-dd (" + new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()) + ")");
        assertEquals("2024-03-05", TimeFormatter.formatCustomDate(day));

        // Each switch is clicked once. The checks come after a session reset, so they pass only if
        // the changes outlive it.
        click(settings.findViewById(R.id.showWeekNumberSwitch));
        click(settings.findViewById(R.id.birthdayNotificationSwitch));
        SessionManager.getInstance().reset();
        assertTrue(SessionManager.getInstance().getUnitSettings().isLocked());
        // Ending false after a single click means the birthday switch starts out on.
        assertFalse(SessionManager.getInstance().getUnitSettings().isBirthdayEnabled());

        // the language last: it asks to restart the screens
        click(settings.findViewById(R.id.selectLanguageLayout));
        clickRow(choices(), "Русский");
        assertEquals("Русский", text(R.id.selectLanguageField));
        // The app context's configuration must change to "ru", not just the label in the field.
        assertEquals("ru", App.getAppContext().getResources().getConfiguration().getLocales().get(0).getLanguage());
        // Confirming the restart prompt must finish the settings screen.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void soundAndMessengerChoicesAreStoredAndTakeEffect() throws Exception {
        // API 26+: the sound is the channel's, changed on the system's channel page
        MasterTestSupport.installHandler("android.settings.CHANNEL_NOTIFICATION_SETTINGS", null);
        // On the default test SDK the click starts the system channel page. Its handler is
        // installed so that the start is recorded.
        click(settings.findViewById(R.id.notificationSoundLayout));
        Intent channel = shadowOf(settings).getNextStartedActivity();
        // The intent must carry the id returned by ensureNotificationChannel as its channel extra.
        assertEquals(AppUtils.ensureNotificationChannel(), channel.getStringExtra("android.provider.extra.CHANNEL_ID"));
        // older devices choose from the app's own list
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        click(settings.findViewById(R.id.notificationSoundLayout));
        AlertDialog sounds = (AlertDialog) ShadowDialog.getLatestDialog();
        clickRow(sounds.findViewById(R.id.recyclerView), settings.getString(R.string.string_no_sound));
        click(sounds.getButton(DialogInterface.BUTTON_POSITIVE));
        // Choosing no sound stores "-1" and shows the no-sound label in the field.
        assertEquals("-1", AppPreferences.getNotificationSound());
        assertEquals(settings.getString(R.string.string_no_sound), text(R.id.notificationSoundField));

        click(settings.findViewById(R.id.whatsAppPriorityLayout));
        clickRow(choices(), "WhatsApp Business");
        assertEquals("WhatsApp Business", text(R.id.whatsAppPriorityField));
        // With both messenger packages able to view https links, the open call must pick the
        // business package chosen above.
        MasterTestSupport.installHandler("com.whatsapp", Intent.ACTION_VIEW, "https");
        MasterTestSupport.installHandler("com.whatsapp.w4b", Intent.ACTION_VIEW, "https");
        ContactIntents.openWhatsApp(settings, "+12025550143", "hi");
        assertEquals("com.whatsapp.w4b", shadowOf(settings).getNextStartedActivity().getPackage());
    }
}
