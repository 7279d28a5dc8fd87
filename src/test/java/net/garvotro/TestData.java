package net.garvotro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import app.model.ClientProfile;
import app.model.ItemRecord;
import app.model.MeasureItem;
import app.model.Order;
import app.util.SessionManager;

/** Stored records the tests start from, written through the app's DAOs and caches (test code only). */
public final class TestData {
    private TestData() {
    }

    /** A master open 9:00-18:00 every day; paidUntil is its due date (Order.dueDate). */
    public static Order master(String name, long paidUntil) {
        Order master = new Order(name);
        master.setDueDate(paidUntil);
        master.serialize();
        SessionManager.getInstance().getGroupRepository().insert(master);
        SessionManager.getInstance().getUserCache().add(master);
        return master;
    }

    public static ClientProfile client(String name, String phone) {
        ClientProfile client = new ClientProfile(name, phone);
        SessionManager.getInstance().getDepartmentCache().put(client);
        return client;
    }

    /** A service of the master that takes the given minutes. */
    public static MeasureItem service(Order master, String name, int minutes, double price) {
        MeasureItem service = new MeasureItem(0);
        service.setCode(name);
        service.setLimit(minutes);
        service.setWeight(price);
        service.setLabel(master.getId());
        SessionManager.getInstance().getTimeRepository().insert(service);
        SessionManager.getInstance().getTimeFormatter().add(service);
        return service;
    }

    /** An appointment of the client with the master on a day (UTC midnight), minutes start to end. */
    public static ItemRecord appointment(Order master, ClientProfile client, long day, int start, int end) {
        ItemRecord event = new ItemRecord(master, client.getId());
        event.setTimestamp(day);
        event.setCount(start);
        event.setEnd(end);
        event.applyProfile(master);
        SessionManager.getInstance().getContactRepository().insertEvent(event);
        return event;
    }

    /**
     * Picks a width x height photo from the gallery through the app's image chooser, which the
     * opener view's click shows (storage mounted, a gallery app answers the pick).
     */
    public static void pickPhoto(Activity activity, View opener, int width, int height) throws InterruptedException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MasterTestSupport.installHandler(Intent.ACTION_PICK, "content");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Uri photo = Uri.parse("content://gallery/" + width + "x" + height);
        shadowOf(activity.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(jpeg.toByteArray()));
        opener.performClick();
        AppTestCase.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.galleryImage).performClick();
        AppTestCase.settle();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(photo));
        AppTestCase.settle();
    }
}
