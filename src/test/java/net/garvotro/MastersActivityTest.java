package net.garvotro;

import static net.garvotro.MasterTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import adapter.MasterAdapter;
import app.model.Order;
import app.util.AppPreferences;
import app.util.SessionManager;

/**
 * Exercises the masters list. addMaster() presses the list's fab and builds the profile activity
 * from the started intent. It then saves a name, hands RESULT_OK back to the list, and finds the
 * new master's id in the user cache by name. The test adds two masters after sign-in and checks
 * the row order and row clicks. It then reorders through the adapter's onItemMove, picks a default
 * master from the dialog, and destroys the activity to check that the new order was stored.
 */
public class MastersActivityTest extends AppTestCase {

    /** Adds a master through the list's add button and the profile screen it opens; returns its id. */
    private static String addMaster(Activity list, String name) throws InterruptedException {
        click(list.findViewById(R.id.fab));
        Intent open = shadowOf(list).getNextStartedActivity();
        MasterProfileActivity profile = Robolectric.buildActivity(MasterProfileActivity.class, open).setup().get();
        ((EditText) profile.findViewById(R.id.nameField)).setText(name);
        click(profile.findViewById(R.id.fab));
        settle();
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
        // The list receives the profile's result through receiveResult, with the same intent it
        // started.
        shadowOf(list).receiveResult(open, Activity.RESULT_OK, new Intent());
        // The id is looked up by name, so names must be unique among cached masters; get() throws
        // if none matches.
        return SessionManager.getInstance().getUserCache().getAll().stream()
                .filter(m -> name.equals(m.getCustomerId())).findFirst().get().getId();
    }

    @Test
    public void addOpenReorderAndChooseDefault() throws Exception {
        MasterTestSupport.signInSynced(server);
        // The controller is kept so the activity can be paused, stopped and destroyed at the end.
        ActivityController<MastersActivity> c = Robolectric.buildActivity(MastersActivity.class).setup();
        MastersActivity activity = c.get();
        addMaster(activity, "Anna");
        String bella = addMaster(activity, "Bella");
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Laying the list out at phone size creates the row views that getChildAt reads.
        MasterTestSupport.layout(list);
        // the account's first master (from the server) comes first, then the two added
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Anna", ((TextView) list.getChildAt(1).findViewById(R.id.nameField)).getText().toString());

        // open: a row click opens that master's profile
        click(list.getChildAt(2));
        // Row 2 is the second added master, and its click carries that master's id in the
        // masterEntityId extra.
        assertEquals(bella, shadowOf(activity).getNextStartedActivity().getStringExtra("masterEntityId"));

        // reorder: a drag from Bella's handle puts her first
        long now = SystemClock.uptimeMillis();
        // The down event lands on the handle first; two single-step moves, 2 to 1 and then 1 to 0,
        // then carry the third row to the top.
        list.getChildAt(2).findViewById(R.id.handleLayout)
                .dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ((MasterAdapter) list.getAdapter()).onItemMove(2, 1);
        ((MasterAdapter) list.getAdapter()).onItemMove(1, 0);

        // default master: chosen from the dialog's list (stored order: the drag is saved on leaving)
        click(activity.findViewById(R.id.defaultMasterLayout));
        Dialog choose = ShadowDialog.getLatestDialog();
        RecyclerView choices = choose.findViewById(R.id.recyclerView);
        MasterTestSupport.layout(choices);
        // Row 2 of the choices is picked, and the assertions expect it to be the same master that
        // was dragged.
        click(choices.getChildAt(2));
        assertEquals(bella, AppPreferences.getDefaultMaster());
        assertEquals("Bella", ((TextView) activity.findViewById(R.id.defaultMasterNameField)).getText().toString());

        // Only after pause, stop and destroy is the drag stored: the stored rank becomes 0, and
        // the cache's current master is the one chosen as default.
        c.pause().stop().destroy();
        Order stored = SessionManager.getInstance().getGroupRepository().findById(bella);
        assertEquals(0, stored.getRank());
        assertEquals("Bella", SessionManager.getInstance().getUserCache().getCurrentMaster().getCustomerId());
    }
}
