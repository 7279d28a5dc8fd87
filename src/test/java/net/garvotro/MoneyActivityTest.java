/*
 * Drives the money screen under Robolectric against payments, categories and an appointment stored
 * through MoneyTestData, checking the list's row count and the income, outlay and profit sums
 * after each step. The first test moves the period start, adds, edits and deletes a payment
 * through the screen's dialogs, then opens the appointment from its income row and switches the
 * list to outlays. The other two check the add dialog's refusals. assertSums waits for each
 * background load before it reads the views.
 */
package net.garvotro;

import static net.garvotro.MoneyTestData.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.model.ItemRecord;
import app.model.Order;
import app.model.Payment;
import app.model.Slot;
import app.util.AppUtils;
import hirondelle.date4j.DateTime;

public class MoneyActivityTest extends AppTestCase {

    @Test
    public void listsThePeriodWithSumsAndAddsEditsAndDeletesMoney() throws Exception {
        // A paid master, so the add button opens the sum form rather than the pay check that
        // unpaidMasterIsRefused expects.
        Order master = account(server, true);
        Slot tips = category(1, "Tips", Color.GREEN);
        // Kept because the edit step later looks this payment up by id; 100 today and 40 ten days
        // ago are both income under Tips.
        Payment today = payment(1, master, tips, daysAgo(0), 100);
        payment(1, master, tips, daysAgo(10), 40);
        payment(2, master, category(2, "Rent", Color.RED), daysAgo(0), 30);
        // Yesterday's appointment adds 70 of income with no stored payment: 100 + 40 + 70 = 210
        // over three rows, while Rent's 30 shows only in the outlay sum.
        ItemRecord visit = appointment(master, today().minusDays(1), service(master, "Cut"), 70);

        MoneyActivity screen = Robolectric.buildActivity(MoneyActivity.class).setup().get();
        settle();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertSums(screen, list, 3, 210, 30);  // the last 30 days, with the appointment's income

        screen.findViewById(R.id.dayOrMonthFromField).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        DateTime from = today().minusDays(5);
        // DatePicker months run 0 to 11 while date4j months run 1 to 12, hence the minus one.
        picker.updateDate(from.getYear(), from.getMonth() - 1, from.getDay());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Starting five days back drops the 40 from ten days ago: 100 + 70 = 170 over two rows.
        assertSums(screen, list, 2, 170, 30);

        screen.findViewById(R.id.fab).performClick();
        ((EditText) dialog().findViewById(R.id.sumField)).setText("150");
        ((EditText) dialog().findViewById(R.id.commentField)).setText("bonus");
        clickPositive();
        // The new payment is found by its comment, stored as the tag; it takes the signed-in
        // master and Tips, the only income category.
        Payment added = money().findAll().stream().filter(p -> "bonus".equals(p.getTag())).findFirst().get();
        assertEquals(150.0, added.getAmount(), 0);
        assertEquals(master.getId(), added.getNoteText());
        assertEquals(tips.getId(), added.getRef());
        assertSums(screen, list, 3, 320, 30);

        // The list now runs [bonus, today's 100, yesterday's appointment], so row 1 is the payment
        // kept as today; 320 − 100 + 120 gives the 340 below.
        row(list, 1).performClick();
        ((EditText) dialog().findViewById(R.id.sumField)).setText("120");
        clickPositive();
        assertEquals(120.0, money().findById(today.getId()).getAmount(), 0);
        assertSums(screen, list, 3, 340, 30);

        row(list, 0).performLongClick();
        dialog().findViewById(R.id.deleteMoney).performClick();
        // settle lets the confirmation dialog show before its positive button is pressed.
        settle();
        clickPositive();
        // Deleting keeps the record with status 0; income falls to 340 − 150 = 190 over two rows.
        assertEquals(0, money().findById(added.getId()).status);
        assertSums(screen, list, 2, 190, 30);

        row(list, 1).performClick();  // the appointment's income opens the appointment
        assertEquals(visit.getId(), shadowOf(screen).getNextStartedActivity().getStringExtra("eventsEntityId"));
        // Tapping the outlay sum switches the rows to outlays, one Rent row, while the sums stay
        // 190 and 30.
        screen.findViewById(R.id.outlaySumField).performClick();
        assertSums(screen, list, 1, 190, 30);
        assertEquals("Rent", ((TextView) row(list, 0).findViewById(R.id.categoryField)).getText().toString());
    }

    @Test
    public void emptyAmountOrNoCategoryShowsTheMessageAndSavesNothing() throws Exception {
        account(server, true);
        MoneyActivity screen = Robolectric.buildActivity(MoneyActivity.class).setup().get();
        settle();
        screen.findViewById(R.id.fab).performClick();
        AlertDialog dialog = dialog();
        // With the sum empty, this message comes before any category check.
        clickPositive();
        assertEquals(screen.getString(R.string.error_no_sum_or_less_than_zero), snackbar(dialog.findViewById(R.id.sumField)));
        ((EditText) dialog.findViewById(R.id.sumField)).setText("5");
        clickPositive();
        // A sum of 5 passes, but this test stores no category, so the second message shows, the
        // dialog stays open and no payment is saved.
        assertEquals(screen.getString(R.string.error_no_category_chosen), snackbar(dialog.findViewById(R.id.sumField)));
        assertTrue(dialog.isShowing());
        assertTrue(money().findAll().isEmpty());
    }

    @Test
    public void unpaidMasterIsRefused() throws Exception {
        // Without paid no due date is set, and the add button shows the pay check layout instead
        // of the sum form.
        account(server, false);
        MoneyActivity screen = Robolectric.buildActivity(MoneyActivity.class).setup().get();
        settle();
        screen.findViewById(R.id.fab).performClick();
        assertNotNull(dialog().findViewById(R.id.payCheckLayout));
        assertNull(dialog().findViewById(R.id.sumField));
    }

    /**
     * Polls until the adapter holds the expected rows, then compares each sum text with
     * AppUtils.formatMoney; profit is income minus outlay, so 210 and 30 must show 180.
     */
    private static void assertSums(MoneyActivity screen, RecyclerView list, int rows, double income, double outlay) throws InterruptedException {
        waitFor(() -> list.getAdapter().getItemCount() == rows);
        settle();  // the load's callback, posted right after the rows
        assertEquals(rows, list.getAdapter().getItemCount());
        assertEquals(AppUtils.formatMoney(income), ((TextView) screen.findViewById(R.id.incomeSumField)).getText().toString());
        assertEquals(AppUtils.formatMoney(outlay), ((TextView) screen.findViewById(R.id.outlaySumField)).getText().toString());
        assertEquals(AppUtils.formatMoney(income - outlay), ((TextView) screen.findViewById(R.id.profitSumField)).getText().toString());
    }
}
