/*
 * Robolectric tests that drive EventProfileActivity the way a user does. Each test sets up a
 * master, services and clients through shared helpers and opens the screen in one of three ways:
 * from the calendar, from an intent built by newAppointment, or from a stored record. It answers
 * the dialogs in the order the screen raises them. It then checks both the texts shown and what
 * the session repositories, the image store and the alarm manager end up holding. Phone contacts
 * come from phoneContact, which registers a one-row contacts provider.
 */
package net.garvotro;

import static net.garvotro.AppointmentSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import hirondelle.date4j.DateTime;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import app.data.ReminderStorage;
import app.model.ClientProfile;
import app.model.ItemRecord;
import app.model.MeasureItem;
import app.model.Order;
import app.model.Reminder;
import app.util.AlarmScheduler;
import app.util.PhotoManager;
import app.util.TimeFormatter;
import net.garvotro.calevent.CaleventView;
import net.garvotro.receivers.AlarmReceiver;

/** Appointments: create, edit, pay, remind, share and delete one from its screen. */
public class EventProfileActivityTest extends AppTestCase {

    @Test
    public void newAppointmentFromCalendarIsStoredAndShownAfterRestart() throws Exception {
        Order master = paid(account(server));
        MeasureItem cut = TestData.service(master, "Cut", 30, 500);
        phoneContact("Olga", "+79161234567");
        EventsActivity events = calendar();
        CaleventView view = draw(events);
        // The tap falls at 60% of the calendar's width and half its height, on an empty slot. The
        // newEventForTime item then opens the appointment screen.
        tap(view, view.getWidth() * 0.6f, view.getHeight() * 0.5f);
        click(R.id.newEventForTime);
        EventProfileActivity profile = next(events);
        // The new screen starts with the clients dialog. It is kept as clients so the test can
        // return to it after the address-book dialog closes on top of it.
        Dialog clients = dialog();
        click(R.id.addNewClientLayout);
        popup(R.string.clients_add_clients_from_address_book);
        // The import list is awaited until it shows the single phone contact.
        waitFor(() -> find(dialog().getWindow().getDecorView(), RecyclerView.class).getAdapter().getItemCount() == 1);
        click(row(dialog(), 0).findViewById(R.id.rootLayout));
        button(DialogInterface.BUTTON_POSITIVE);
        // After the import is confirmed, the clients dialog must list Olga as its only client.
        waitFor(() -> find(clients.getWindow().getDecorView(), RecyclerView.class).getAdapter().getItemCount() == 1);
        click(row(clients, 0));
        assertEquals("Olga", text(profile, R.id.clientField));

        // Picking the client brings up the services dialog, kept so it can be confirmed after the
        // count dialog closes.
        Dialog services = dialog();
        View cutRow = row(services, 0);
        click(cutRow);
        // A long press on the count area opens the count dialog. A count of 2 gives Cut (2), 2 ×
        // 30 = 60 minutes and 2 × 500 = 1,000.
        cutRow.findViewById(R.id.countLayout).performLongClick();
        type(dialog(), R.id.countField, "2");
        button(DialogInterface.BUTTON_POSITIVE);
        ok(services);
        click(profile.findViewById(R.id.dayOrMonthFromField));
        pickTime(10, 0);
        DateTime tomorrow = DateTime.today(TimeZone.getDefault()).plusDays(1);
        click(profile.findViewById(R.id.dateField));
        pickDate(tomorrow);
        // The start of 10:00 plus 60 minutes gives the end 11:00. The income is shown with a
        // grouping separator.
        assertEquals("10:00 11:00 Cut (2) 1,000", text(profile, R.id.dayOrMonthFromField) + " " + text(profile, R.id.dayOrMonthToField)
                + " " + text(profile, R.id.servicesField) + " " + text(profile, R.id.incomeField));

        // External storage is marked mounted and the gallery pick intent is registered with
        // handled before the image flow starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        handled(profile, new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        Uri photo = Uri.parse("content://gallery/1");
        // Opening the gallery URI through the content resolver returns the small JPEG from jpeg().
        shadowOf(profile.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(jpeg()));
        click(profile.findViewById(R.id.addImageField));
        click(R.id.galleryImage);
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(photo));
        settle();
        // One image is expected in the list after the gallery result is delivered.
        assertEquals(1, ((RecyclerView) profile.findViewById(R.id.recyclerViewImages)).getAdapter().getItemCount());
        click(profile.findViewById(R.id.fab));

        assertTrue(profile.isFinishing());
        // The only stored record is the new appointment. parseUnits is called before its units are
        // read.
        ItemRecord saved = session().getContactRepository().findAll().get(0);
        saved.parseUnits();
        assertEquals(session().getDepartmentCache().findByPhone("+79161234567").getId(), saved.getTitle());
        // The timestamp is tomorrow's date in UTC-midnight milliseconds. Start and end are 600 and
        // 660 minutes, matching 10:00 and 11:00.
        assertEquals(tomorrow.getMilliseconds(TimeZone.getTimeZone("UTC")), (long) saved.getTimestamp());
        assertEquals(600, saved.getCount());
        assertEquals(660, saved.getEnd());
        // The unit name holds the service id and the index holds the count 2. Price 1000 is 2 ×
        // 500.
        assertEquals(cut.getId(), saved.getUnits().get(0).getName());
        assertEquals(2, saved.getUnits().get(0).getIndex());
        assertEquals(1000.0, saved.getPrice(), 0.001);
        assertEquals(1, saved.getQuantity());
        // The image path is keyed by the appointment id and image index 0. The file is awaited
        // rather than checked once.
        String image = PhotoManager.getInstance().getImagePath("events", PhotoManager.getInstance().buildImageKey(saved.getId(), 0));
        waitFor(() -> new File(image).exists());

        // After freshProcess the calendar is built again and scrolled to tomorrow, so the
        // appointment has to be found from what was stored.
        freshProcess();
        events = calendar();
        view = events.findViewById(R.id.caleventView);
        view.scrollToDate(tomorrow);
        Map<RectF, ItemRecord> shown = shown(events);
        assertEquals(saved.getId(), shown.values().iterator().next().getId());
        tap(view, shown.keySet().iterator().next());
        profile = next(events);
        assertEquals("Olga", text(profile, R.id.clientField));
        EventProfileActivity reopened = profile;
        // The thumbnail click is repeated inside waitFor until it starts an activity.
        waitFor(() -> {
            find(reopened.findViewById(R.id.recyclerViewImages), ImageView.class).performClick();
            return shadowOf(reopened).peekNextStartedActivity() != null;
        });
        // The viewer is started with the stored image path under "img".
        assertEquals(image, shadowOf(profile).getNextStartedActivity().getStringExtra("img"));
    }

    @Test
    public void clientAddedFromTheClientsDialogWithAPhoneContactIsSetOnTheAppointment() throws Exception {
        Order master = paid(account(server));
        TestData.service(master, "Cut", 30, 500);
        phoneContact("Olga", "+79161234567");
        EventProfileActivity profile = newAppointment(master);
        click(R.id.addNewClientLayout);
        popup("New client");
        // Choosing "New client" from the popup opens the client profile screen.
        ClientProfileActivity client = next(profile);
        ((EditText) client.findViewById(R.id.nameField)).setText("Olga Petrova");
        click(client.findViewById(R.id.menuPhone));
        popup(R.string.client_profile_phone_from_contacts);
        // The phone is taken from the single phone contact.
        firstRow(dialog());
        click(client.findViewById(R.id.fab));
        // The client screen's result is handed back by hand to the appointment screen that started
        // it.
        shadowOf(profile).receiveResult(client.getIntent(), shadowOf(client).getResultCode(), shadowOf(client).getResultIntent());
        settle();
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Olga Petrova +79161234567", text(profile, R.id.clientField) + " " + session().getDepartmentCache().findByPhone("+79161234567").getPhone());
        // The services dialog appears once the client is set.
        assertNotNull(dialog().findViewById(R.id.addNewServiceLayout));
    }

    @Test
    public void appointmentWithAMistakeShowsTheMessageAndSavesNothing() throws Exception {
        Order master = paid(account(server));
        TestData.service(master, "Cut", 30, 500);
        TestData.client("Olga", "+79161234567");
        EventProfileActivity profile = newAppointment(master);
        // Closing the clients dialog with no choice leaves the appointment without a client, so
        // saving must show the no-client message.
        button(DialogInterface.BUTTON_NEGATIVE);
        click(profile.findViewById(R.id.fab));
        assertEquals(profile.getString(R.string.event_profile_message_no_client), snackbar(profile));

        click(profile.findViewById(R.id.clientLayout));
        firstRow(dialog());
        // Closing the services dialog with none chosen gives the no-services message on the next
        // save.
        button(DialogInterface.BUTTON_NEGATIVE);
        click(profile.findViewById(R.id.fab));
        assertEquals(profile.getString(R.string.event_profile_message_no_services), snackbar(profile));

        click(profile.findViewById(R.id.servicesField));
        click(row(dialog(), 0));
        button(DialogInterface.BUTTON_POSITIVE);
        click(profile.findViewById(R.id.dayOrMonthToField));
        // An end of 9:00 before the 10:00 start must be refused with the bad-time message. Nothing
        // is stored and the screen stays open.
        pickTime(9, 0);
        click(profile.findViewById(R.id.fab));
        assertEquals(profile.getString(R.string.event_profile_message_bad_time), snackbar(profile));
        assertTrue(session().getContactRepository().findAll().isEmpty());
        assertFalse(profile.isFinishing());
    }

    @Test
    public void editedAppointmentIsStoredThenDeletedFromItsMenu() throws Exception {
        Order anna = paid(account(server));
        Order boris = TestData.master("Boris", PAID);
        // The last argument is the start in minutes from midnight: 600 is 10:00, as the reminder
        // test below shows.
        ItemRecord event = appointment(anna, TestData.client("Olga", "+79161234567"), TestData.service(anna, "Cut", 30, 500), 1, 600);
        EventProfileActivity profile = open(event);
        click(profile.findViewById(R.id.dayOrMonthFromField));
        // Moving the start to 12:00 gives 720 minutes. The 30-minute service keeps the end at 750.
        pickTime(12, 0);
        click(profile.findViewById(R.id.masterField));
        // Row 1 of the masters dialog is Boris, whose id must end up as the owner.
        click(row(dialog(), 1));
        ((EditText) profile.findViewById(R.id.commentField)).setText("Short");
        click(profile.findViewById(R.id.fab));
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
        ItemRecord edited = stored(event);
        assertEquals("720-750 " + boris.getId() + " Short", edited.getCount() + "-" + edited.getEnd() + " " + edited.getOwnerId() + " " + edited.getLabel());

        profile = open(edited);
        shadowOf(profile).clickMenuItem(R.id.top_menu_delete);
        button(DialogInterface.BUTTON_POSITIVE);
        // The record is still found after deletion, marked type zero, rather than removed.
        assertTrue(stored(event).isTypeZero());
        assertTrue(profile.isFinishing());
    }

    @Test
    public void paymentWithDiscountOutlayAndClientBalanceReachesTheMoneyData() throws Exception {
        Order master = paid(account(server));
        ClientProfile olga = TestData.client("Olga", "+79161234567");
        ItemRecord event = appointment(master, olga, TestData.service(master, "Cut", 30, 500), -1, 600);
        EventProfileActivity profile = open(event);
        click(profile.findViewById(R.id.incomeDetailsLayout));
        Dialog details = dialog();
        // A discount of 10 on 500 leaves an income of 450.
        type(details, R.id.discountField, "10");
        click(R.id.addOutlayField);
        click(R.id.addMoneyCategoryField);
        type(dialog(), R.id.nameField, "Materials");
        button(DialogInterface.BUTTON_POSITIVE);
        // After the category dialog closes, the outlay dialog is second from the end of the shown
        // list, because the category dialog was shown after it.
        Dialog outlay = ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 2);
        type(outlay, R.id.sumField, "120");
        ok(outlay);
        // Profit is income minus outlay: 450 - 120 = 330.
        assertEquals("330", ((TextView) details.findViewById(R.id.profitSum)).getText().toString());
        ok(details);
        assertEquals("450", text(profile, R.id.incomeField));

        click(profile.findViewById(R.id.menuClientLayout));
        popup(R.string.balance_add);
        // 1000 is added to the balance. The removal dialog then defaults to the income of 450,
        // leaving 1000 - 450 = 550.
        type(dialog(), R.id.sumField, "1000");
        button(DialogInterface.BUTTON_POSITIVE);
        click(profile.findViewById(R.id.menuClientLayout));
        popup(R.string.balance_remove);
        assertEquals("450", ((EditText) dialog().findViewById(R.id.sumField)).getText().toString());
        button(DialogInterface.BUTTON_POSITIVE);
        click(profile.findViewById(R.id.fab));

        assertEquals(550.0, session().getAccountRepository().findById(olga.getId()).getBalance(), 0.001);
        // The window runs from the appointment time to a day past now, so the saved income and
        // outlay fall inside it.
        long from = event.getTimestamp(), to = System.currentTimeMillis() + 24L * 60 * 60 * 1000;
        assertEquals(450.0, MoneyTestData.money().getTotalIncome(from, to, master.getId()), 0.001);
        assertEquals(120.0, MoneyTestData.money().getTotalOutlay(from, to, master.getId()), 0.001);
    }

    @Test
    public void incomeEditedThenCancelledLeavesTheAppointmentAsItWas() throws Exception {
        Order master = paid(account(server));
        ItemRecord event = appointment(master, TestData.client("Olga", "+79161234567"), TestData.service(master, "Cut", 30, 500), -1, 600);
        EventProfileActivity profile = open(event);
        click(profile.findViewById(R.id.incomeDetailsLayout));
        type(dialog(), R.id.sumField, "100");
        button(DialogInterface.BUTTON_NEGATIVE);
        click(profile.findViewById(R.id.incomeDetailsLayout));
        assertEquals("500", ((EditText) dialog().findViewById(R.id.sumField)).getText().toString());
    }

    @Test
    public void reminderIsStoredAndScheduledAndTheClientGetsTheMessage() throws Exception {
        Order master = paid(account(server));
        ClientProfile olga = TestData.client("Olga", "+79161234567");
        ItemRecord event = appointment(master, olga, TestData.service(master, "Cut", 30, 500), 1, 600);
        // Exact alarms are allowed so that saving can schedule the reminder.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        EventProfileActivity profile = open(event);
        click(profile.findViewById(R.id.addReminderField));
        Dialog reminder = dialog();
        choose(reminder, R.id.spinnerType, "SMS");
        choose(reminder, R.id.spinnerTimeUnit, "hours");
        choose(reminder, R.id.spinnerWhen, "before");
        // SMS, 2 hours before.
        type(reminder, R.id.timeValue, "2");
        ok(reminder);
        assertEquals(1, ((ViewGroup) profile.findViewById(R.id.remindersEventContainer)).getChildCount());
        click(profile.findViewById(R.id.fab));

        // The extras store the reminder as type 2 with -120 minutes.
        assertTrue(stored(event).getExtras().contains("2:-120"));
        List<Reminder> reminders = sessionField("eventRepository", ReminderStorage.class).findAll();
        // The start is 600 minutes and the offset -120, so 480 minutes = 8 hours after the date's
        // midnight.
        assertEquals(event.getTimestamp() + 8 * 60 * 60 * 1000L, (long) reminders.get(0).getTime());
        // The next alarm must target AlarmReceiver.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(AlarmScheduler.alarmManager).getNextScheduledAlarm();
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        profile = open(event);
        click(profile.findViewById(R.id.menuClientLayout));
        popup(R.string.string_send_sms);
        // The smsto intent is made resolvable before the send-SMS flow.
        handled(profile, new Intent(Intent.ACTION_VIEW, Uri.parse("smsto:+79161234567")));
        button(DialogInterface.BUTTON_POSITIVE);
        String text = shadowOf(profile).getNextStartedActivity().getStringExtra("sms_body");
        // The message text is built from the stored client name, the 10:00 start, the service and
        // its 500 cost.
        assertTrue(text, text.startsWith("Olga, you are booked for") && text.contains(" at 10:00: Cut. Cost: 500 "));
    }

    @Test
    public void sharedAppointmentTextIsBuiltFromTheStoredData() throws Exception {
        Order master = paid(account(server));
        // A start of 750 minutes is 12:30, as the shared text shows.
        ItemRecord event = appointment(master, TestData.client("Olga", "+79161234567"), TestData.service(master, "Cut", 30, 500), 3, 750);
        EventProfileActivity profile = open(event);
        click(profile.findViewById(R.id.menuClientLayout));
        popup(R.string.event_profile_share_text);
        click(R.id.moreButton);
        // The more button swaps the text for the cancellation template.
        popup(R.string.master_profile_reminder_default_after_cancel_event);
        button(DialogInterface.BUTTON_POSITIVE);
        Intent chooser = shadowOf(profile).getNextStartedActivity();
        // The share goes through a chooser whose EXTRA_INTENT holds the text.
        String text = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertEquals("Olga, your appointment on " + TimeFormatter.formatCustomDate(event.getTimestamp()) + " at 12:30 is canceled.", text);
        event.setMode(1); // stored as an online booking: only then the badge shows
        session().getContactRepository().insertEvent(event);
        // The already-open screen keeps the badge hidden because it was built before mode 1 was
        // stored. A screen opened afterwards shows it.
        assertEquals(View.GONE + " " + View.VISIBLE, profile.findViewById(R.id.onlineBadge).getVisibility() + " " + open(event).findViewById(R.id.onlineBadge).getVisibility());
    }

    @Test
    public void newServiceWithATemporaryCostPricesTheAppointment() throws Exception {
        Order master = paid(account(server));
        TestData.client("Olga", "+79161234567");
        EventProfileActivity profile = newAppointment(master);
        firstRow(dialog());
        Dialog services = dialog();
        click(R.id.addNewServiceLayout);
        popup("New service");
        Dialog service = dialog();
        type(service, R.id.nameField, "Color");
        // The regular cost is 800, but a temporary cost of 600 runs until two days from now.
        // Tomorrow's appointment falls inside that, so its income is 600.
        type(service, R.id.costField, "800");
        click(service.findViewById(R.id.durationField));
        // 45 minutes from the 10:00 start gives 10:45.
        pickTime(0, 45);
        click(service.findViewById(R.id.costMenuLayout));
        popup(R.string.service_profile_cost_temporary);
        Dialog cost = dialog();
        type(cost, R.id.costField, "600");
        click(cost.findViewById(R.id.actualDateToField));
        pickDate(DateTime.today(TimeZone.getDefault()).plusDays(2));
        ok(cost);
        ok(service);
        click(row(services, 0));
        ok(services);
        assertEquals("600 10:45", text(profile, R.id.incomeField) + " " + text(profile, R.id.dayOrMonthToField));
    }

    @Test
    public void unpaidMasterCannotSaveAnAppointment() throws Exception {
        // The master is created without paid, so saving brings up the pay-check dialog. The button
        // there does not make the master paid, and nothing is stored.
        Order master = account(server);
        TestData.service(master, "Cut", 30, 500);
        TestData.client("Olga", "+79161234567");
        EventProfileActivity profile = newAppointment(master);
        firstRow(dialog());
        click(row(dialog(), 0));
        button(DialogInterface.BUTTON_POSITIVE);
        click(profile.findViewById(R.id.fab));
        assertNotNull(dialog().findViewById(R.id.payCheckLayout));
        click(R.id.payCheckButton);
        assertTrue(master.isUnpaid());
        assertTrue(session().getContactRepository().findAll().isEmpty());
        assertFalse(profile.isFinishing());
    }

    /** Picks the entry with that text from the spinner's list, as a user taps it. */
    private static void choose(Dialog dialog, int id, String text) {
        Spinner spinner = dialog.findViewById(id);
        for (int i = 0; i < spinner.getCount(); i++)
            if (text.equals(spinner.getItemAtPosition(i).toString())) {
                spinner.setSelection(i);
                return;
            }
        throw new AssertionError("no entry " + text);
    }

    /** The appointment screen as the calendar opens it for a free slot: tomorrow at 10:00. */
    private static EventProfileActivity newAppointment(Order master) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventProfileActivity.class);
        intent.putExtra("forTimeEvent", true);
        // Ten hours are added to tomorrow's date with Spillover. The result is turned into UTC
        // milliseconds, the same way stored timestamps are built.
        intent.putExtra("eventsEntityDate", DateTime.today(TimeZone.getDefault()).plusDays(1).plus(0, 0, 0, 10, 0, 0, 0, DateTime.DayOverflow.Spillover).getMilliseconds(TimeZone.getTimeZone("UTC")));
        intent.putExtra("eventsEntityCurrentMasterId", master.getId());
        return Robolectric.buildActivity(EventProfileActivity.class, intent).setup().visible().get();
    }

    private static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank 40 × 30 bitmap compressed at quality 90 gives valid JPEG bytes for the fake
        // gallery stream.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private static void phoneContact(String name, String phone) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        MatrixCursor rows = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.CONTACT_ID});
        rows.addRow(new Object[]{name, phone, "1"});
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            // The same cursor is returned on each query, so it is rewound before the first row so
            // that a later reader also sees the contact.
            public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { rows.moveToPosition(-1); return rows; }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues v) { return null; }
            public int delete(Uri uri, String s, String[] a) { return 0; }
            public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        });
    }
}
