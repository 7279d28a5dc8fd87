package net.garvotro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowDialog;

import app.util.AppPreferences;
import app.util.SessionManager;
import stubs.server.StubServer;

/** Shared steps of the masters tests (test code only). */
public final class MasterTestSupport {
    private static int accounts;

    private MasterTestSupport() {
    }

    /** Registers an account with the server stand-in and signs the app in as RegistrationHelper does. */
    public static String signIn(StubServer server) {
        String email = "master" + (++accounts) + "." + System.nanoTime() + "@example.com";
        JsonObject answer = server.getState().register(email, "secret1", 287, "en");
        AppPreferences.setUserPreferencesName(email);
        AppPreferences.setUserToken(answer.get("token").getAsString());
        SessionManager.getInstance().getUnitSettings().setAccountId(answer.get("user_id").getAsString());
        SessionManager.getInstance().persistSettings();
        return email;
    }

    /** signIn, then the first sync, which brings what the server holds for a new account. */
    public static String signInSynced(StubServer server) throws InterruptedException {
        String email = signIn(server);
        SessionManager.getInstance().applyReminderSettings(true, false, true);
        AppTestCase.waitFor(() -> AppPreferences.getSyncLastUpdate() > 0
                && !SessionManager.getInstance().getUserCache().isEmpty());
        AppTestCase.settle();
        return email;
    }

    /** Clicks the view and runs the main looper (the bound click handlers take one click a frame). */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the item of the popup menu shown last (an androidx PopupMenu, shown in its own window). */
    public static void clickPopupItem(int itemId) {
        String[] windows = WindowManagerGlobal.getInstance().getViewRootNames();
        View root = WindowManagerGlobal.getInstance().getRootView(windows[windows.length - 1]);
        ListView menu = findList(root);
        for (int i = 0; i < menu.getAdapter().getCount(); i++)
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == itemId) {
                menu.performItemClick(menu.getChildAt(i), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        throw new AssertionError("no menu item " + itemId);
    }

    private static ListView findList(View root) {
        if (root instanceof ListView) return (ListView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    /** Lays a list out at phone size, so its rows exist as views. */
    public static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /** Clicks the row of the list that shows the text (scrolled into view first). */
    public static void clickRow(RecyclerView list, String text) {
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            list.scrollToPosition(p);
            layout(list);
            View row = list.findViewHolderForAdapterPosition(p).itemView;
            if (findText(row, text) != null) {
                click(row);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The text view under root that shows the text, or null. */
    public static TextView findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
            return (TextView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** The text of the snackbar shown under root, or null. */
    public static String snackbarText(View root) {
        TextView text = root.findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** Lets an activity of another app answer the action (a browser, a gallery, a mail app). */
    public static void installHandler(String action, String scheme) {
        installHandler("org.example.other", action, scheme);
    }

    /** The same, by an app of the given package. */
    public static void installHandler(String pkg, String action, String scheme) {
        ComponentName handler = new ComponentName(pkg, pkg + ".Handler");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(handler);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (scheme != null) filter.addDataScheme(scheme);
        pm.addIntentFilterForActivity(handler, filter);
    }

    /** The message of the dialog shown last (app AlertDialogs and the project's own dialogs). */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }
}
