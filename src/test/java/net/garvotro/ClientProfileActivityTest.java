/*
 * Exercises the client profile screen end to end on a stored client. Each test seeds a client
 * through ClientScreens, opens the screen with the client's id, then types into fields and clicks
 * buttons, dialogs and popup items. Saves are checked by reading the client back from the store,
 * and errors by searching the texts on screen. Intents the screen starts are checked through the
 * shadow activity, and the package manager is first given matching activities so those intents
 * resolve.
 */
package net.garvotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import hirondelle.date4j.DateTime;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import app.model.ClientProfile;
import app.model.ItemRecord;
import app.model.Order;
import app.util.AppUtils;
import app.util.EntityCache;
import app.util.PhotoManager;
import app.util.SessionManager;

public class ClientProfileActivityTest extends ClientScreens {

    private static ClientProfileActivity open(ClientProfile client) {
        // The screen finds its client by the id under clientsEntityId, so the client must be
        // stored before this call.
        return open(ClientProfileActivity.class, new Intent().putExtra("clientsEntityId", client.getId()));
    }

    private static void type(EditText field, String text) {
        // Setting the text directly skips focus and key events; the screen reads the field's text
        // on save.
        field.setText(text);
    }

    @Test
    public void editsEveryFieldAndSaves() throws Exception {
        ClientProfile client = seed("Olga", "+12025550143");
        ClientProfileActivity screen = open(client);
        type(screen.findViewById(R.id.nameField), "Olga Smirnova");
        type(screen.findViewById(R.id.phoneField), "+1 415 555 2671");
        type(screen.findViewById(R.id.emailField), "olga@example.com");
        type(screen.findViewById(R.id.addressField), "Main St 1");
        type(screen.findViewById(R.id.discountField), "50");

        click(screen.findViewById(R.id.birthdayField));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from zero, so 4 here is May. That matches
        // forDateOnly(1990, 5, 12) in the assertion below.
        picker.updateDate(1990, 4, 12);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));

        click(screen.findViewById(R.id.discountTypeField));
        // With the currency symbol chosen as the discount type, a typed 50 is stored as -50
        // further down.
        clickPopupItem(SessionManager.getInstance().getUnitSettings().getCurrencySymbol());

        click(screen.findViewById(R.id.categoriesField));
        AlertDialog categories = dialog();
        // The add button opens a second dialog on top of the categories dialog. dialog() now
        // returns that name dialog, so its OK creates VIP.
        click(categories.findViewById(R.id.addButton));
        type(dialog().findViewById(R.id.nameField), "VIP");
        clickButton(DialogInterface.BUTTON_POSITIVE);
        settle();
        // After settling, the new category is the first row of the categories list. Clicking it
        // selects the category, and the categories dialog's own OK applies the selection.
        click(((RecyclerView) categories.findViewById(R.id.recyclerView)).getChildAt(0));
        click(categories.getButton(DialogInterface.BUTTON_POSITIVE));

        // The fab saves the client and sets RESULT_OK, which is checked next.
        click(screen.findViewById(R.id.fab));

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        ClientProfile saved = stored(client.getId());
        assertEquals("Olga Smirnova", saved.getFullName());
        // The spaced number is stored with spaces removed, as +14155552671.
        assertEquals("+14155552671", saved.getPhone());
        assertEquals("olga@example.com", saved.getEmail());
        assertEquals("Main St 1", saved.getAddress());
        assertEquals(-50, (int) saved.getDiscount());
        assertEquals(DateTime.forDateOnly(1990, 5, 12).getMilliseconds(TimeZone.getTimeZone("UTC")), saved.getTimestamp());
        assertEquals("VIP", EntityCache.getInstance().getItems().get(0).getName());
        // With one category chosen, the stored tags value is exactly that category's id.
        assertEquals(EntityCache.getInstance().getItems().get(0).getId(), saved.getTagsJson());
    }

    @Test
    public void mistakesShowTheirMessageAndSaveNothing() throws Exception {
        ClientProfile client = seed("Olga", "+12025550143");
        ClientProfileActivity screen = open(client);
        // Each save attempt below leaves exactly one field wrong, so every message checked belongs
        // to a single rule.
        type(screen.findViewById(R.id.phoneField), "12345");
        click(screen.findViewById(R.id.fab));
        assertTrue(texts(screen.getWindow().getDecorView()).contains(screen.getString(R.string.error_wrong_phone_number)));

        seed("Boris", "+12125551234");
        type(screen.findViewById(R.id.phoneField), "+12125551234");
        click(screen.findViewById(R.id.fab));
        // A phone already held by another client is refused with a message naming that client,
        // here "+12125551234 (Boris)".
        assertTrue(texts(screen.getWindow().getDecorView()).contains("+12125551234 (Boris)"));

        type(screen.findViewById(R.id.phoneField), "+12025550143");
        // The phone is set back to Olga's own number so only the discount of 150 is at fault.
        type(screen.findViewById(R.id.discountField), "150");
        click(screen.findViewById(R.id.fab));
        assertTrue(texts(screen.getWindow().getDecorView()).contains(screen.getString(R.string.client_profile_error_discount)));

        type(screen.findViewById(R.id.discountField), "10");
        type(screen.findViewById(R.id.nameField), " ");
        click(screen.findViewById(R.id.fab));
        assertTrue(texts(screen.getWindow().getDecorView()).contains(screen.getString(R.string.registration_no_name)));
        // After four refused saves the stored client still has its seeded name and a zero
        // discount.
        assertEquals("Olga", stored(client.getId()).getFullName());
        assertEquals(0, (int) stored(client.getId()).getDiscount());
    }

    @Test
    public void phoneTypedForAClientWithoutOneIsOfferedForSavingOnBack() {
        ClientProfile client = seed("Olga", "");
        ClientProfileActivity screen = open(client);
        type(screen.findViewById(R.id.phoneField), "+1 415 555 2671");
        // The client was seeded with an empty phone. Pressing back after typing one shows a dialog
        // whose save button stores the phone in normalised form.
        screen.onBackPressed();
        click(dialog().findViewById(R.id.saveButton));
        assertEquals("+14155552671", stored(client.getId()).getPhone());
    }

    @Test
    public void birthdayKeepsItsDayWestOfUtc() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is switched west of UTC. The stored UTC midnight of 12 May is then the
        // evening of 11 May in New York, so the picker must still show the 12th.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            long birthday = DateTime.forDateOnly(1990, 5, 12).getMilliseconds(TimeZone.getTimeZone("UTC"));
            ClientProfile client = seed("Olga", "+12025550143");
            client.setTimestamp(birthday);
            store().getClientRepository().put(client);
            ClientProfileActivity screen = open(client);
            click(screen.findViewById(R.id.birthdayField));
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // The day must read 12 even though the local date of that instant is the 11th.
            assertEquals(12, picker.getDatePicker().getDayOfMonth());
            click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
            click(screen.findViewById(R.id.fab));
            // Accepting the unchanged date and saving must write back the same milliseconds.
            assertEquals(birthday, stored(client.getId()).getTimestamp());
        } finally {
            // The default zone is global to the test JVM, so it is restored even when an assertion
            // fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void callSmsAndMailStartTheirApps() {
        ClientProfile client = seed("Olga", "+12025550143");
        client.setEmail("olga@example.com");
        store().getClientRepository().put(client);
        ClientProfileActivity screen = open(client);
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+12025550143"));
        Intent sms = new Intent(Intent.ACTION_VIEW, Uri.parse("smsto:+12025550143"));
        // Both intents get a resolving activity so the screen's starts can be matched against
        // them.
        installAppFor(screen, dial);
        installAppFor(screen, sms);

        click(screen.findViewById(R.id.callPhone));
        // filterEquals compares action, data and other intent-filter fields, not extras.
        assertTrue(dial.filterEquals(shadowOf(screen).getNextStartedActivity()));
        click(screen.findViewById(R.id.smsPhone));
        clickPopupItem(screen.getString(R.string.string_send_sms));
        assertTrue(sms.filterEquals(shadowOf(screen).getNextStartedActivity()));
        click(screen.findViewById(R.id.emailSendLayout));
        // The started intent carries the mail intent in EXTRA_INTENT, and that inner intent's data
        // is the mailto address.
        Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:olga@example.com", mail.getDataString());
    }

    @Test
    public void photoFromGalleryAndClearedBirthdayAreSaved() throws Exception {
        // External storage is reported as mounted, so the gallery path and the photo store can be
        // used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ClientProfile client = seed("Olga", "+12025550143");
        client.setTimestamp(DateTime.forDateOnly(1990, 5, 12).getMilliseconds(TimeZone.getTimeZone("UTC")));
        store().getClientRepository().put(client);
        ClientProfileActivity screen = open(client);
        Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        installAppFor(screen, gallery);

        click(screen.findViewById(R.id.avatarImageView));
        click(dialog().findViewById(R.id.galleryImage));
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertTrue(gallery.filterEquals(pick));
        File picked = new File(screen.getCacheDir(), "picked.jpg");
        // A 40×40 JPEG in the cache directory stands in for the image the gallery returns. It is
        // handed back as the result of the pick intent.
        try (OutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // Clearing the birthday asks for confirmation first, and the dialog's positive button
        // accepts it.
        click(screen.findViewById(R.id.clearBirthday));
        clickButton(DialogInterface.BUTTON_POSITIVE);
        click(screen.findViewById(R.id.fab));

        ClientProfile saved = stored(client.getId());
        assertTrue(saved.hasPhoto());
        assertTrue(new File(PhotoManager.getInstance().getImagePath("clients", client.getId())).exists());
        // The saved photo file exists at the path PhotoManager gives for this client, and the
        // cleared birthday is stored as 1.
        assertEquals(1L, saved.getTimestamp());
    }

    @Test
    public void balanceAddsTakesAndKeepsItsHistory() throws Exception {
        ClientProfile client = seed("Olga", "+12025550143");
        ClientProfileActivity screen = open(client);
        click(screen.findViewById(R.id.addToBalance));
        AlertDialog add = dialog();
        type(add.findViewById(R.id.sumField), "0");
        click(add.getButton(DialogInterface.BUTTON_POSITIVE));
        // A sum of 0 is refused, and the error text appears inside the add dialog, which stays
        // open for the next try.
        assertTrue(texts(add.getWindow().getDecorView()).contains(screen.getString(R.string.error_no_sum_or_less_than_zero)));
        type(add.findViewById(R.id.sumField), "100");
        type(add.findViewById(R.id.commentField), "prepaid");
        click(add.getButton(DialogInterface.BUTTON_POSITIVE));
        click(screen.findViewById(R.id.removeFromBalance));
        type(dialog().findViewById(R.id.sumField), "30");
        clickButton(DialogInterface.BUTTON_POSITIVE);
        click(screen.findViewById(R.id.fab));
        // The balance becomes 100 added minus 30 taken, which is 70, once the fab saves.
        assertEquals(70.0, stored(client.getId()).getBalance(), 0.001);

        // A fresh screen shows the balance formatted by AppUtils.formatMoney.
        screen = open(client);
        assertTrue(((TextView) screen.findViewById(R.id.balanceField)).getText().toString().startsWith(AppUtils.formatMoney(70.0)));
        click(screen.findViewById(R.id.menuBalance));
        clickPopupItem("Balance history");
        settle();
        String rows = texts(dialog().getWindow().getDecorView());
        // The history dialog lists the added 100 with its prepaid comment and the taken 30 as -30.
        assertTrue(rows, rows.contains("prepaid") && rows.contains("-30") && rows.contains("100"));
    }

    @Test
    public void historyTabListsVisitsWithNotesAndOpensThem() throws Exception {
        Order master = TestData.master("Anna", 0);
        ClientProfile client = seed("Olga", "+12025550143");
        ItemRecord visit = new ItemRecord(master, client.getId());
        visit.setLabel("Colour 5.1");
        SessionManager.getInstance().getContactRepository().insert(visit);
        // Two visits are stored, but only the one with a label counts in the history tab.
        SessionManager.getInstance().getContactRepository().insert(new ItemRecord(master, client.getId()));
        ClientProfileActivity screen = open(client);
        TabLayout tabs = screen.findViewById(R.id.tabLayout);
        // The third tab, at index 2, shows the count of labelled visits in its title, here (1).
        assertEquals(screen.getString(R.string.tab_history) + " (1)", tabs.getTabAt(2).getText());

        tabs.getTabAt(2).select();
        settle();
        RecyclerView list = find(screen.findViewById(R.id.containerLayout), RecyclerView.class);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(texts(list).contains("Colour 5.1"));
        click(list.getChildAt(0));
        // Clicking the visit row starts the event screen with the visit's id under eventsEntityId.
        assertEquals(visit.getId(), shadowOf(screen).getNextStartedActivity().getStringExtra("eventsEntityId"));
    }

    private static void installAppFor(Activity screen, Intent intent) {
        // Registers a matching activity with the shadow package manager, so queries for this
        // intent find an app.
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.app";
        app.activityInfo.name = "com.example.app.Main";
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(intent, app);
    }
}
