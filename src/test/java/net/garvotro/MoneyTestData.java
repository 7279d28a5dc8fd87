package net.garvotro;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.TimeZone;

import org.robolectric.shadows.ShadowDialog;

import app.data.MoneyCategoryDao;
import app.data.MoneyDao;
import app.model.ItemRecord;
import app.model.MeasureItem;
import app.model.Order;
import app.model.Payment;
import app.model.Slot;
import app.util.AppPreferences;
import app.util.SessionManager;
import hirondelle.date4j.DateTime;
import stubs.server.StubServer;

/** Stored money records the money and report tests start from, through the app's DAOs (test code only). */
public final class MoneyTestData {
    private MoneyTestData() {
    }

    /** A signed-in account with the master its first sync brought; paid sets its due date a month ahead (test code alone). */
    public static Order account(StubServer server, boolean paid) throws InterruptedException {
        JsonObject answer = server.getState().register("anna" + System.nanoTime() + "@example.com", "secret1", 287, "en");
        AppPreferences.setUserPreferencesName(answer.get("user_name").getAsString());
        AppPreferences.setUserToken(answer.get("token").getAsString());
        SessionManager.getInstance().getUnitSettings().setAccountId(answer.get("user_id").getAsString());
        SessionManager.getInstance().persistSettings();
        SessionManager.getInstance().applyReminderSettings(true, false, true);
        AppTestCase.waitFor(() -> SessionManager.getInstance().getUserCache().getCurrentMaster() != null);
        AppTestCase.settle();
        Order master = SessionManager.getInstance().getUserCache().getCurrentMaster();
        if (paid) {
            master.setDueDate(System.currentTimeMillis() + 30L * 24 * 60 * 60 * 1000);
            SessionManager.getInstance().getGroupRepository().insert(master);
        }
        return master;
    }

    public static MoneyDao money() {
        return dao("settingsRepository");
    }

    public static MoneyCategoryDao categories() {
        return dao("statusRepository");
    }

    public static Slot category(int type, String name, int color) {
        Slot category = new Slot(type, name, color);
        categories().insert(category);
        return category;
    }

    /** A payment of the master (type 1 income, 2 outlay); stamps are local time stored as UTC millis, as the app stores them. */
    public static Payment payment(int type, Order master, Slot category, long stamp, double amount) {
        Payment payment = new Payment(type, stamp, master.getId());
        payment.setRef(category.getId());
        payment.setAmount(amount);
        money().insert(payment);
        return payment;
    }

    public static MeasureItem service(Order master, String name) {
        MeasureItem service = new MeasureItem(0);
        service.setCode(name);
        service.setLabel(master.getId());
        SessionManager.getInstance().getTimeRepository().insert(service);
        SessionManager.getInstance().getTimeFormatter().add(service);
        return service;
    }

    /** A past appointment of the master with one client and one service, 10:00 to 11:00 on the day. */
    public static ItemRecord appointment(Order master, DateTime day, MeasureItem service, double income) {
        ItemRecord event = new ItemRecord(master, "client1");
        event.timestamp = day.getMilliseconds(TimeZone.getTimeZone("UTC"));
        event.count = 600;
        event.end = 660;
        event.unitsText = service.getId() + ":1:" + income;
        event.price = income;
        SessionManager.getInstance().getContactRepository().insert(event);
        return event;
    }

    /** The start of the day that many days before today. */
    public static long daysAgo(int days) {
        return today().minusDays(days).getMilliseconds(TimeZone.getTimeZone("UTC"));
    }

    public static DateTime today() {
        return DateTime.today(TimeZone.getDefault());
    }

    public static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Clicks the positive button of the dialog shown last and lets the work it starts finish. */
    public static void clickPositive() throws InterruptedException {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestCase.settle();
    }

    /** The row of the list at the position, laid out. */
    public static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of the snackbar shown in the view tree, or null. */
    public static String snackbar(View root) {
        TextView text = root.getRootView().findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static <T> T dao(String name) {
        try {
            Field field = SessionManager.class.getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(SessionManager.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
