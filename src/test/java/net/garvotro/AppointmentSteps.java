package net.garvotro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import hirondelle.date4j.DateTime;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.model.ClientProfile;
import app.model.ItemRecord;
import app.model.MeasureItem;
import app.model.Order;
import app.util.AppPreferences;
import app.util.SessionManager;
import net.garvotro.calevent.CaleventView;
import net.garvotro.units.NamedValue;
import net.garvotro.units.TextBlock;
import stubs.server.StubServer;

/** Shared steps of the appointment tests (test code only). */
final class AppointmentSteps {
    /** A due date a month ahead: a paid master. */
    static final long PAID = System.currentTimeMillis() + 30L * 24 * 60 * 60 * 1000;

    private static int accounts;

    private AppointmentSteps() {
    }

    /**
     * Registers an account with the server stand-in, signs the app in as RegistrationHelper does and
     * runs the first sync, which brings the account's first master (unpaid, as the server gives it).
     */
    static Order account(StubServer server) throws InterruptedException {
        String email = "tc" + (++accounts) + "." + System.nanoTime() + "@example.com";
        JsonObject answer = server.getState().register(email, "secret1", 287, "en");
        AppPreferences.setUserPreferencesName(email);
        AppPreferences.setUserToken(answer.get("token").getAsString());
        session().getUnitSettings().setAccountId(answer.get("user_id").getAsString());
        session().persistSettings();
        session().applyReminderSettings(true, false, true);
        AppTestCase.waitFor(() -> AppPreferences.getSyncLastUpdate() > 0 && !session().getUserCache().getMasters().isEmpty());
        AppTestCase.settle();
        return session().getUserCache().getMasters().get(0);
    }

    /** Test code alone pays the master: a due date a month ahead, stored through MasterDao. */
    static Order paid(Order master) {
        master.setDueDate(PAID);
        session().getGroupRepository().insert(master);
        return master;
    }

    /** A stored appointment of the client with one service, days from today at start (minutes). */
    static ItemRecord appointment(Order master, ClientProfile client, MeasureItem service, int days, int start) {
        ItemRecord event = new ItemRecord(master, client.getId());
        event.setTimestamp(DateTime.today(TimeZone.getDefault()).plusDays(days).getMilliseconds(TimeZone.getTimeZone("UTC")));
        event.setCount(start);
        event.setEnd(start + service.getLimit());
        event.addUnit(new NamedValue(service.getId(), 1, service.getWeight()));
        event.setPrice(service.getWeight());
        event.refreshUnitText();
        session().getContactRepository().insertEvent(event);
        return event;
    }

    /** The appointment's screen, opened as the calendar opens a tapped appointment. */
    static EventProfileActivity open(ItemRecord event) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventProfileActivity.class);
        intent.putExtra("eventsEntityId", event.getId());
        intent.putExtra("eventsEntityDate", event.getTimestamp());
        return Robolectric.buildActivity(EventProfileActivity.class, intent).setup().visible().get();
    }

    static ItemRecord stored(ItemRecord event) {
        ItemRecord found = session().getContactRepository().findById(event.getId());
        found.parseUnits();
        return found;
    }

    /** The calendar screen, drawn once so it loads its days. */
    static EventsActivity calendar() throws InterruptedException {
        EventsActivity events = Robolectric.buildActivity(EventsActivity.class).setup().visible().get();
        draw(events);
        AppTestCase.settle();
        draw(events);
        return events;
    }

    /** Draws the calendar as the screen would, frame by frame until a placing animation ends. */
    static CaleventView draw(EventsActivity events) {
        CaleventView view = events.findViewById(R.id.caleventView);
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 10; frame++)
            view.draw(canvas);
        return view;
    }

    /** The events the calendar drew, by the rectangle each takes. */
    @SuppressWarnings("unchecked")
    static Map<RectF, ItemRecord> shown(EventsActivity events) throws Exception {
        Field field = CaleventView.class.getDeclaredField("eventRects");
        field.setAccessible(true);
        return (Map<RectF, ItemRecord>) field.get(draw(events));
    }

    static void tap(View view, float x, float y) throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppTestCase.settle();
    }

    static void tap(View view, RectF rect) throws InterruptedException {
        tap(view, rect.centerX(), rect.centerY());
    }

    static void longPress(View view, RectF rect) throws InterruptedException {
        longPress(view, rect.centerX(), rect.centerY());
    }

    /** Holds a finger on the point until the long press fires. */
    static void longPress(View view, float x, float y) throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, x, y, 0));
        AppTestCase.settle();
    }

    /** The free slots the calendar drew for the item waiting to be placed. */
    @SuppressWarnings("unchecked")
    static List<RectF> freeSlots(EventsActivity events) throws Exception {
        Field field = CaleventView.class.getDeclaredField("drawnEvents");
        field.setAccessible(true);
        List<RectF> slots = new ArrayList<>();
        for (TextBlock block : (List<TextBlock>) field.get(draw(events)))
            slots.add(new RectF(block.getMeasuredBounds()));
        return slots;
    }

    /** Starts the activity the given one started last. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().visible().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks a view of the dialog shown last and lets the work it starts finish. */
    static void click(int id) throws InterruptedException {
        dialog().findViewById(id).performClick();
        AppTestCase.settle();
    }

    /** Clicks a button (DialogInterface.BUTTON_*) of the dialog shown last. */
    static void button(int which) throws InterruptedException {
        ok(dialog(), which);
    }

    static void ok(Dialog dialog) throws InterruptedException {
        ok(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    private static void ok(Dialog dialog, int which) throws InterruptedException {
        click(dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which) : ((android.app.AlertDialog) dialog).getButton(which));
    }

    /** Sets the time picker shown last and presses its OK. */
    static void pickTime(int hour, int minute) throws InterruptedException {
        TimePickerDialog picker = (TimePickerDialog) dialog();
        picker.updateTime(hour, minute);
        ok(picker);
    }

    static void pickDate(DateTime date) throws InterruptedException {
        DatePickerDialog picker = (DatePickerDialog) dialog();
        picker.updateDate(date.getYear(), date.getMonth() - 1, date.getDay());
        ok(picker);
    }

    /** Waits for the dialog's list, which loads in the background, and clicks its first row. */
    static void firstRow(Dialog dialog) throws InterruptedException {
        AppTestCase.waitFor(() -> find(dialog.getWindow().getDecorView(), RecyclerView.class).getAdapter().getItemCount() > 0);
        click(row(dialog, 0));
    }

    /** Installs an app that handles the intent (a gallery, an SMS app). */
    static void handled(Activity activity, Intent intent) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "other.app";
        app.activityInfo.name = "Other";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, app);
    }

    /** Clicks the item of the popup menu shown last that carries the given text. */
    static void popup(int textRes) throws InterruptedException {
        popup(RuntimeEnvironment.getApplication().getString(textRes));
    }

    static void popup(String text) throws InterruptedException {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = find(window.getContentView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(((android.view.MenuItem) list.getAdapter().getItem(i)).getTitle()))) {
                list.performItemClick(null, i, i);
                AppTestCase.settle();
                return;
            }
        }
        throw new AssertionError("no popup item " + text);
    }

    /** The row at the position of the first list in the dialog. */
    static View row(Dialog dialog, int position) {
        RecyclerView list = find(dialog.getWindow().getDecorView(), RecyclerView.class);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Clicks the view and lets the work it starts finish. */
    static void click(View view) throws InterruptedException {
        view.performClick();
        AppTestCase.settle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the snackbar the activity showed last. */
    static String snackbar(Activity activity) {
        return snackbar(activity.getWindow().getDecorView());
    }

    static String snackbar(Dialog dialog) {
        return snackbar(dialog.getWindow().getDecorView());
    }

    private static String snackbar(View root) {
        List<View> found = new ArrayList<>();
        collect(root, com.google.android.material.R.id.snackbar_text, found);
        return found.isEmpty() ? null : ((TextView) found.get(found.size() - 1)).getText().toString();
    }

    /** Types the text into the input field with that id in the dialog. */
    static void type(Dialog dialog, int id, String text) {
        List<View> found = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), id, found);
        for (View view : found)
            if (view instanceof EditText) {
                ((EditText) view).setText(text);
                return;
            }
        throw new AssertionError("no input field");
    }

    private static void collect(View root, int id, List<View> found) {
        if (root.getId() == id) found.add(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                collect(((ViewGroup) root).getChildAt(i), id, found);
    }

    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A store the session holds and offers no getter for. */
    static <T> T sessionField(String name, Class<T> type) throws Exception {
        Field field = SessionManager.class.getDeclaredField(name);
        field.setAccessible(true);
        return type.cast(field.get(session()));
    }

    static SessionManager session() {
        return SessionManager.getInstance();
    }
}
