/*
 * Drives the calendar screen through touch and checks both the stores and the drawing. Each test
 * builds a paid account, opens the calendar through the shared appointment steps, then
 * long-presses or taps drawn rectangles and clicks dialog views. Assertions read records back from
 * the session's repositories and compare them with what the view drew. The private at helper ties
 * the two together: it finds the rectangle drawn for a record id, so a record must lie on the
 * visible days before it can be pressed.
 */
package net.garvotro;

import static net.garvotro.AppointmentSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.RectF;

import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import hirondelle.date4j.DateTime;

import org.junit.Test;

import app.model.ItemRecord;
import app.model.Order;
import app.model.RangeCounter;
import net.garvotro.calevent.CaleventView;

/** Items on the calendar: the long-press menu of an appointment, notes, a day's special schedule. */
public class CalendarItemsTest extends AppTestCase {

    @Test
    public void longPressMenuCopiesMovesAndDeletesAnAppointment() throws Exception {
        Order master = paid(account(server));
        // The appointment is tomorrow at 600 minutes (10:00) and lasts the service's 30 minutes.
        // Scrolling to tomorrow puts it among the rectangles that at searches.
        ItemRecord event = appointment(master, TestData.client("Olga", "+79161234567"), TestData.service(master, "Cut", 30, 500), 1, 600);
        EventsActivity events = calendar();
        CaleventView view = draw(events);
        view.scrollToDate(DateTime.today(TimeZone.getDefault()).plusDays(1));
        // The long press opens the item menu. Copy puts the calendar into placing mode, and
        // tapping the first free slot drawn stores the copy.
        longPress(view, at(events, event.getId()));
        click(R.id.copyEvent);
        tap(view, freeSlots(events).get(0));
        List<ItemRecord> all = session().getContactRepository().findAll();
        assertEquals(2, all.size());
        // The order of findAll is not relied on: whichever record lacks the original's id is the
        // copy.
        ItemRecord copy = all.get(all.get(0).getId().equals(event.getId()) ? 1 : 0);
        assertEquals(event.getTitle() + " " + event.getUnitsText(), copy.getTitle() + " " + copy.getUnitsText());
        // A start moment is the day timestamp plus count minutes in milliseconds. For example,
        // count 600 adds 36,000,000. The copy must not land on the original's moment.
        assertNotEquals(event.getTimestamp() + event.getCount() * 60000L, copy.getTimestamp() + copy.getCount() * 60000L);

        longPress(view, at(events, event.getId()));
        click(R.id.transferEvent);
        List<RectF> slots = freeSlots(events);
        // Transfer re-enters placing mode for the same record. Tapping a slot moves it, so the id
        // stays but the start changes, and both records remain drawn.
        tap(view, slots.get(slots.size() - 1));
        ItemRecord moved = stored(event);
        assertTrue(moved.isTypeOne());
        assertNotEquals(event.getTimestamp() + event.getCount() * 60000L, moved.getTimestamp() + moved.getCount() * 60000L);
        assertEquals(2, shown(events).size());

        longPress(view, at(events, copy.getId()));
        click(R.id.deleteEvent);
        button(DialogInterface.BUTTON_POSITIVE);
        // The deleted copy is still readable by id, so the check is on isTypeZero and on the drawn
        // count dropping to one.
        assertTrue(stored(copy).isTypeZero());
        assertEquals(1, shown(events).size());
    }

    @Test
    public void noteFromAFreeSlotIsPlacedOnTheCalendar() throws Exception {
        paid(account(server));
        EventsActivity events = calendar();
        CaleventView view = draw(events);
        // A tap at 60% across and half the height, on a calendar with no events, lands on the grid
        // and offers the menu holding newNote.
        tap(view, view.getWidth() * 0.6f, view.getHeight() * 0.5f);
        click(R.id.newNote);
        Dialog note = dialog();
        type(note, R.id.commentField, "Buy towels");
        click(R.id.timeField);
        // A 0:05 time is refused with the bad-time snackbar inside the note dialog. The dialog
        // stays open, so its time field can be picked again as 0:45.
        pickTime(0, 5);
        ok(note);
        assertEquals(events.getString(R.string.event_profile_message_bad_time), snackbar(note));
        click(note.findViewById(R.id.timeField));
        pickTime(0, 45);
        ok(note);

        // the last slot drawn: the first may lie under the pending note's own box
        List<RectF> slots = freeSlots(events);
        tap(view, slots.get(slots.size() - 1));
        ItemRecord stored = session().getContactRepository().findAll().get(0);
        // Label and span together show the typed text and the 45 minutes picked.
        assertEquals("Buy towels 45", stored.getLabel() + " " + stored.span());
        assertTrue(stored.isTitleEmpty());
        assertEquals(stored.getId(), shown(events).values().iterator().next().getId());
    }

    @Test
    public void specialScheduleOfADayIsSetFromItsHeader() throws Exception {
        Order master = paid(account(server));
        EventsActivity events = calendar();
        shadowOf(events).clickMenuItem(R.id.menuDay);
        DateTime tomorrow = DateTime.today(TimeZone.getDefault()).plusDays(1);
        CaleventView view = draw(events);
        view.scrollToDate(tomorrow);
        draw(events);
        // The view is redrawn after the scroll. A long press 5 pixels from the top hits the day
        // header, which opens the special schedule dialog.
        longPress(view, view.getWidth() * 0.6f, 5);
        Dialog schedule = dialog();
        click(schedule.findViewById(R.id.scheduleSwitcher));
        click(schedule.findViewById(R.id.work_time_from));
        // Switching the schedule on and picking 12:00 gives a start of 12 * 60 = 720 minutes. The
        // end is never touched, so 1080 is what the dialog already held.
        pickTime(12, 0);
        ok(schedule);

        RangeCounter day = session().getNotificationRepository().getUpcomingByMaster(master.getId()).get(0);
        assertEquals(tomorrow.getMilliseconds(TimeZone.getTimeZone("UTC")), day.getTimestamp());
        assertEquals("720-1080", day.getMinValue() + "-" + day.getMaxValue());
    }

    /** The middle of the appointment as the calendar draws it. */
    private static RectF at(EventsActivity events, String id) throws Exception {
        // Each call redraws through shown, so positions follow the latest scroll and placement. An
        // id that is not drawn fails the test.
        for (Map.Entry<RectF, ItemRecord> shown : shown(events).entrySet())
            if (shown.getValue().getId().equals(id)) return shown.getKey();
        throw new AssertionError("not shown: " + id);
    }
}
