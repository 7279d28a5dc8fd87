/*
 * Exercises the modules shown under the master profile's tabs: each test opens the profile of the
 * signed-in synced user, selects a module by its tab tag, fills its dialogs and pickers, then
 * saves through the floating button and reads the stored master back. The shared state is the
 * profile activity and the master id set before each test; open rebuilds the activity, and tab
 * relies on the selected module being the first child of the container. Small helpers wrap the
 * topmost dialog, its positive button and the time picker, so each step reads as a user's tap.
 */
package net.garvotro.modules;

import static net.garvotro.MasterTestSupport.click;
import static net.garvotro.MasterTestSupport.clickPopupItem;
import static net.garvotro.MasterTestSupport.clickRow;
import static net.garvotro.MasterTestSupport.snackbarText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.model.ClientProfile;
import app.model.ItemRecord;
import app.model.MeasureItem;
import app.model.Order;
import app.util.AppUtils;
import app.util.EntityCache;
import app.util.SessionManager;
import app.util.TimeFormatter;
import net.garvotro.AppTestCase;
import net.garvotro.MasterProfileActivity;
import net.garvotro.MasterTestSupport;
import net.garvotro.R;
import net.garvotro.units.Profile;

/** The modules of the master profile's tabs, each driven through the profile screen and saved with it. */
public class MasterModulesTest extends AppTestCase {
    /**
     * Rebuilt by open, so a test that stores data first must call open again to see it on screen.
     */
    private MasterProfileActivity profile;
    /**
     * The signed-in user's id, used both as the masterEntityId extra and to load the saved master.
     */
    private String id;

    @Before
    public void openProfile() throws Exception {
        MasterTestSupport.signInSynced(server);
        id = AppUtils.getCurrentUser().getId();
        open();
    }

    private void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MasterProfileActivity.class)
                .putExtra("masterEntityId", id);
        // setup runs the activity through create, start and resume, and visible shows its window,
        // since the tests click its views.
        profile = Robolectric.buildActivity(MasterProfileActivity.class, intent).setup().visible().get();
    }

    /** Selects the profile tab that carries the module id and returns the module's view. */
    private View tab(int moduleId) {
        TabLayout tabs = profile.findViewById(R.id.tabLayout);
        // Checks every tab; Integer.valueOf(moduleId).equals compares the tag as an Integer, so a
        // null or differently typed tag never matches, and with no match the module shown before
        // stays in the container.
        for (int i = 0; i < tabs.getTabCount(); i++)
            if (Integer.valueOf(moduleId).equals(tabs.getTabAt(i).getTag())) tabs.getTabAt(i).select();
        // Relies on the selected module being the container's first child.
        return ((LinearLayout) profile.findViewById(R.id.containerLayout)).getChildAt(0);
    }

    private Order saved() throws InterruptedException {
        click(profile.findViewById(R.id.fab));
        // Saving finishes the activity, so waiting on isFinishing makes sure the save ran before
        // the master is loaded.
        waitFor(profile::isFinishing);
        Order master = SessionManager.getInstance().getGroupRepository().findById(id);
        master.restore();
        return master;
    }

    private static AlertDialog dialog() {
        // Casts whatever dialog is newest, so each call must come right after the click that
        // opened the expected AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void ok(AlertDialog dialog) {
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static void pickTime(int hour, int minute) {
        // Throws ClassCastException if the newest dialog is not a time picker, so call it right
        // after the click that opens one.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void servicesAndCategories() throws Exception {
        View module = tab(7);
        click(module.findViewById(R.id.fabAddService));
        AlertDialog service = dialog();
        // Confirming with an empty name is refused: the dialog stays open and shows its error as a
        // snackbar in its own window, so the same dialog is filled in and confirmed again.
        ok(service);
        assertEquals(profile.getString(R.string.service_profile_error_no_name), snackbarText(service.getWindow().getDecorView()));
        ((EditText) service.findViewById(R.id.nameField)).setText("Haircut");
        ((EditText) service.findViewById(R.id.costField)).setText("25.5");
        ok(service);

        click(module.findViewById(R.id.serviceMenuLayout));
        clickPopupItem(R.id.serviceCategories);
        AlertDialog categories = dialog();
        click(categories.findViewById(R.id.addButton));
        AlertDialog name = dialog();
        ((EditText) name.findViewById(R.id.nameField)).setText("Hair");
        ok(name);
        // The negative button closes the category list; the new category is already in the cache,
        // and the spinner then holds two entries.
        click(categories.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals("Hair", EntityCache.getInstance().getTasks().get(0).getName());
        assertEquals(2, ((Spinner) module.findViewById(R.id.spinnerCategories)).getCount());

        saved();
        // The first stored item is the service: its code holds the name, its weight the cost 25.5,
        // and its label the master id.
        MeasureItem stored = SessionManager.getInstance().getTimeRepository().getAll().get(0);
        assertEquals("Haircut", stored.getCode());
        assertEquals(25.5, stored.getWeight(), 0.001);
        assertEquals(id, stored.getLabel());
    }

    @Test
    public void scheduleBreaksOutsideWorkingHoursAreRefused() throws Exception {
        View module = tab(8);
        // the first master works 9:00-18:00; a break goes in the middle of the day
        click(module.findViewById(R.id.switch_break_time));
        // 780 minutes is 13*60, so the switch fills in 13:00 as the default start of the break.
        assertEquals(TimeFormatter.formatTime(780), ((TextView) module.findViewById(R.id.break_time_from)).getText().toString());
        click(module.findViewById(R.id.break_time_from));
        // 8:00 lies before the 9:00 start, so a toast refuses it; 12:30 is then picked and
        // accepted.
        pickTime(8, 0);
        assertEquals(profile.getString(R.string.settings_schedule_error_start_break_time), ShadowToast.getTextOfLatestToast());
        click(module.findViewById(R.id.break_time_from));
        pickTime(12, 30);

        // a second break: its own start listener refuses a time after work ends
        click(module.findViewById(R.id.addBreakLayout));
        LinearLayout extra = module.findViewById(R.id.addedBreaksContainer);
        click(extra.getChildAt(0).findViewById(R.id.break_time_from));
        // 19:00 lies after the 18:00 end and is refused; only the end 16:00 is then set, so this
        // break keeps its default start.
        pickTime(19, 0);
        assertEquals(profile.getString(R.string.settings_schedule_error_start_break_time), ShadowToast.getTextOfLatestToast());
        click(extra.getChildAt(0).findViewById(R.id.break_time_to));
        pickTime(16, 0);

        click(module.findViewById(R.id.working_period));
        AlertDialog period = dialog();
        // Choosing only-even days and confirming writes that label into the module's value field.
        click(period.findViewById(R.id.periodOnlyEvenRadio));
        ok(period);
        assertEquals(profile.getString(R.string.working_period_only_even),
                ((TextView) module.findViewById(R.id.working_period_value)).getText().toString());

        Order master = saved();
        assertEquals(8, master.getSchedule().getType());
        // the main break and the second one (12:30-14:00 and 13:00-16:00) are merged on save
        assertEquals(Integer.valueOf(750), master.getSchedule().excludedRanges.get(0).get("s"));
        assertEquals(Integer.valueOf(960), master.getSchedule().excludedRanges.get(0).get("e"));
    }

    @Test
    public void settingsTemplatesDefaultRemindersAndEventsList() throws Exception {
        ClientProfile client = new ClientProfile("Olga", "+12025550143");
        SessionManager.getInstance().getDepartmentCache().put(client);
        // The client and a record linking the current user to it are stored before open runs
        // again, so the rebuilt events tab lists that one record.
        SessionManager.getInstance().getContactRepository().insert(new ItemRecord(AppUtils.getCurrentUser(), client.getId()));
        open();
        RecyclerView events = tab(2).findViewById(R.id.recyclerView);
        // The wait covers the list loading after the profile is rebuilt.
        waitFor(() -> events.getAdapter().getItemCount() == 1);
        TabLayout tabs = profile.findViewById(R.id.tabLayout);
        // After tab(2) the selected tab is the events tab, whose title carries the row count in
        // parentheses.
        assertEquals(profile.getString(R.string.tab_events) + " (1)", tabs.getTabAt(tabs.getSelectedTabPosition()).getText());

        View settings = tab(11);
        click(settings.findViewById(R.id.stepClickTimeLayout));
        // clickRow finds a row by its shown text, so the 15 minute step is chosen by formatting it
        // the same way the list does.
        clickRow(dialog().findViewById(R.id.recyclerView), TimeFormatter.formatDuration(15));
        click(settings.findViewById(R.id.intervalFreeTimeLayout));
        clickRow(dialog().findViewById(R.id.recyclerView), profile.getString(R.string.select_menu_interval_free_time_week_day));
        AlertDialog weekDays = dialog();
        // Tapping Monday opens a duration list on top of the day list; the 45 chosen there belongs
        // to Monday once the day list is confirmed.
        clickRow(weekDays.findViewById(R.id.recyclerView), "Monday");
        clickRow(dialog().findViewById(R.id.recyclerView), TimeFormatter.formatDuration(45));
        ok(weekDays);
        click(settings.findViewById(R.id.eventTitleTemplateLayout));
        AlertDialog title = dialog();
        // Tapping the Comment row adds it to the event title template.
        clickRow(title.findViewById(R.id.recyclerView), "Comment");
        ok(title);

        View templates = tab(9);
        click(templates.findViewById(R.id.remindField));
        AlertDialog template = dialog();
        ((EditText) template.findViewById(R.id.templateField)).setText(" ");
        ok(template);
        assertEquals(profile.getString(R.string.master_profile_template_error_no_text_template),
                snackbarText(template.getWindow().getDecorView()));
        ((EditText) template.findViewById(R.id.templateField)).setText("See you at {time}");
        ok(template);

        View reminders = tab(10);
        click(reminders.findViewById(R.id.remindAfterNewEventButton));
        // Choosing popup item 2 changes the button's text, and the saved reminder mode reads back
        // as 2.
        clickPopupItem(2);
        assertEquals("Send SMS automatically", ((TextView) reminders.findViewById(R.id.remindAfterNewEventButton)).getText().toString());

        Profile stored = saved().getLocation();
        // The break minutes read back as the 15 chosen as the click step; Monday's 45 comes back
        // under 2, while 3 still gives 15.
        assertEquals(Integer.valueOf(15), stored.getBreakMinutes());
        assertEquals(Integer.valueOf(45), stored.getSlotLengthFor(2));
        assertEquals(Integer.valueOf(15), stored.getSlotLengthFor(3));
        assertEquals("0;1;2;3", stored.getHeaderValue());
        assertEquals("See you at {time}", stored.getRemindTemplate());
        assertEquals(Integer.valueOf(2), stored.getNewEventReminderMode());
    }

    @Test
    public void onlinePageNameProfessionStaticTimesAndShare() throws Exception {
        // another account's master holds a page name on the server
        String other = server.getState().register("other." + System.nanoTime() + "@example.com", "secret1", 287, "en")
                .get("token").getAsString();
        server.getState().updatePage(other, "1.1", "taken.page");
        View online = tab(6);
        click(online.findViewById(R.id.onlineSwitch));

        click(online.findViewById(R.id.pageMenuLayout));
        clickPopupItem(R.id.pageChange);
        AlertDialog page = dialog();
        ((EditText) page.findViewById(R.id.nameField)).setText("Taken.Page");
        // Taken.Page differs from the held name only in case, yet the name-exists error is
        // expected, so the check does not depend on case; the dialog stays open for a second try.
        ok(page);
        String taken = profile.getString(R.string.error_master_change_page_new_name_exists);
        waitFor(() -> taken.equals(MasterTestSupport.dialogText()));
        ((EditText) page.findViewById(R.id.nameField)).setText("anna.page");
        ok(page);
        // The dialog closes only once the new name is accepted, after which the page field shows
        // the localized base URL followed by the name.
        waitFor(() -> !page.isShowing());
        assertEquals(AppUtils.getLocalizedBaseUrl() + "anna.page", ((TextView) online.findViewById(R.id.pageField)).getText().toString());

        click(online.findViewById(R.id.professionsLayout));
        click(dialog().findViewById(R.id.addButton));
        AlertDialog profession = dialog();
        ((EditText) profession.findViewById(R.id.nameField)).setText("Barber");
        ok(profession);

        click(online.findViewById(R.id.onlineTimeStaticSwitch));
        click(online.findViewById(R.id.onlineTimeStaticLayout));
        AlertDialog times = dialog();
        click(times.findViewById(R.id.addButton));
        // 9:30 is stored as 9*60+30 = 570 minutes, which is read back below as the string 570.
        pickTime(9, 30);
        ok(times);

        click(online.findViewById(R.id.pageMenuLayout));
        clickPopupItem(R.id.pageShare);
        click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // Confirming starts a chooser, and the share intent travels in its EXTRA_INTENT extra,
        // whose text must end with the page name.
        Intent share = shadowOf(profile).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("anna.page"));

        Order master = saved();
        // The online switch turned on above saves the master as active, with the accepted page
        // name as its tag.
        assertTrue(master.isActive());
        assertEquals("anna.page", master.getTag());
        assertTrue(master.getLocation().getProfessions().contains("Barber"));
        assertEquals("570", master.getLocation().getOnlineStaticTimes());
    }
}
