/*
 * Shared helpers for the client screen tests. They reach stored clients through a presenter built
 * without a view, and they drive dialogs and popup menus. Each click is followed by idling the
 * main looper, so work posted by the click has run before a test asserts. Views are searched
 * depth-first: find returns the first view of a type, and texts joins every TextView's text with a
 * "|" after each.
 */
package net.garvotro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.model.ClientProfile;
import app.presenter.ClientListPresenter;

/** What the client screens' tests share: stored clients, and clicks on dialogs and popup menus. */
abstract class ClientScreens extends AppTestCase {

    static ClientListPresenter store() {
        // A new presenter with a null argument is built on every call, only to reach its client
        // repository and store.
        return new ClientListPresenter(null);
    }

    static ClientProfile seed(String name, String phone) {
        // The same object is returned, so tests can use its id and later put changed fields back.
        ClientProfile client = new ClientProfile(name, phone);
        store().getClientRepository().put(client);
        return client;
    }

    static ClientProfile stored(String id) {
        // Reads the client afresh from the store, so assertions see what a save actually wrote.
        return store().getClientStore().findById(id);
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().visible().get();
    }

    static AlertDialog dialog() {
        // The cast fails when the latest dialog is not an androidx AlertDialog, such as a
        // DatePickerDialog; tests fetch pickers through ShadowDialog directly.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Clicks the view and lets the main looper run what the click posted. */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void clickButton(int which) {
        click(dialog().getButton(which));
    }

    /** Clicks the item with this title in the popup menu on screen. */
    static void clickPopupItem(String title) {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        // Windows are scanned from the newest down, so the most recent popup's list is tried
        // first. Only the first ListView in each window is checked, and if no item in any list
        // matches, an AssertionError names the title.
        for (int i = windows.size() - 1; i >= 0; i--) {
            ListView list = find(windows.get(i), ListView.class);
            for (int p = 0; list != null && p < list.getCount(); p++) {
                // contentEquals compares the title as a CharSequence, so a styled title with the
                // same characters still matches.
                if (title.contentEquals(((MenuItem) list.getItemAtPosition(p)).getTitle())) {
                    list.performItemClick(null, p, p);
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        throw new AssertionError("no popup item " + title);
    }

    /** All texts shown under root, one after another. */
    static String texts(View root) {
        // A TextView, EditText included, adds its text and a "|"; other views add only what their
        // children hold.
        if (root instanceof TextView) return ((TextView) root).getText() + "|";
        StringBuilder out = new StringBuilder();
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            out.append(texts(((ViewGroup) root).getChildAt(i)));
        }
        return out.toString();
    }

    /** The texts of every row of the dialog's list, laid out tall enough to hold them all. */
    static String rows(android.app.Dialog dialog) {
        androidx.recyclerview.widget.RecyclerView list = find(dialog.getWindow().getDecorView(), androidx.recyclerview.widget.RecyclerView.class);
        // Exact measure specs of 1000 by 10000 pixels make the RecyclerView lay out and bind
        // enough rows that all of them appear in the texts.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 10000);
        return texts(list);
    }

    static <V extends View> V find(View root, Class<V> type) {
        // Searches pre-order and returns the first match; when no view of the type is found, it
        // returns null.
        if (type.isInstance(root)) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            V found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
