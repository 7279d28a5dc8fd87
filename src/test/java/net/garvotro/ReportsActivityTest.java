/*
 * Stores last year's appointments and payments for two masters and walks ReportsActivity from the
 * monthly table down to one service's entries, then switches to days and narrows the range with
 * the date pickers. assertRows checks each level as income and outlay per row, waiting for the
 * adapter's row count before reading the laid-out rows. Dialogs opened from rows are reached as
 * ShadowDialog's latest dialog, so the order of clicks and dismissals matters.
 */
package net.garvotro;

import static net.garvotro.MoneyTestData.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.model.MeasureItem;
import app.model.Order;
import app.util.AppUtils;
import app.util.SessionManager;
import hirondelle.date4j.DateTime;

public class ReportsActivityTest extends AppTestCase {
    /**
     * The previous year keeps every date in the past and is reached with the prev-year menu item.
     */
    private static final int YEAR = today().getYear() - 1;

    @Test
    public void reportsCountsIncomeOutlaysAndServicesPerPeriodAndMaster() throws Exception {
        Order anna = account(server, true);
        // Bella shares Anna's due date and is stored and cached so she shows as a second master.
        Order bella = new Order("Bella");
        bella.setDueDate(anna.getDueDateRaw());
        bella.serialize();
        SessionManager.getInstance().getGroupRepository().insert(bella);
        SessionManager.getInstance().getUserCache().add(bella);
        MeasureItem cut = service(anna, "Cut");
        appointment(anna, DateTime.forDateOnly(YEAR, 3, 10), cut, 500);
        appointment(bella, DateTime.forDateOnly(YEAR, 3, 20), cut, 300);
        payment(1, anna, category(1, "Tips", Color.GREEN), stamp(3, 12), 200);
        payment(2, bella, category(2, "Rent", Color.RED), stamp(5, 5), 50);

        ReportsActivity screen = Robolectric.buildActivity(ReportsActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() > 0);  // this year: the total row alone
        settle();
        shadowOf(screen).clickMenuItem(R.id.top_menu_prev_year);
        // March: 500 + 300 + 200 = 1000 income; May: 50 outlay; then the year's total. Months with
        // no entries give no row.
        assertRows(list, "1000 0", "0 50", "1000 50");  // March, May, total

        row(list, 0).findViewById(R.id.periodField).performClick();  // March per master
        RecyclerView masters = dialogList();
        // Anna 500 + 200 = 700, Bella 300, then their total.
        assertRows(masters, "700 0", "300 0", "1000 0");

        row(masters, 0).findViewById(R.id.incomeField).performClick();  // Anna's income by service
        Dialog services = ShadowDialog.getLatestDialog();
        waitFor(() -> services.findViewById(R.id.progressView).getVisibility() == View.GONE);
        // Anna had one appointment, so the average check is its 500.
        assertEquals("1", text(services, R.id.countEventsField));
        assertTrue(text(services, R.id.averageCheckField).startsWith(AppUtils.formatDouble(500.0)));
        PieChartView chart = services.findViewById(R.id.chartView);
        List<Float> slices = new ArrayList<>();
        for (SliceValue slice : chart.getPieChartData().getValues()) slices.add(slice.getValue());
        // One slice per income source: the Cut service's 500 and the Tips payment's 200.
        assertEquals("[500.0, 200.0]", slices.toString());
        // Measuring, laying out and drawing onto a 400 by 400 bitmap runs the chart's drawing code
        // on this data.
        chart.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 400, 400);
        chart.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));

        // Row 0 of the services list is Cut, whose entries list holds the one 500 appointment.
        row(dialogList(), 0).performClick();  // the entries of the service
        RecyclerView entries = dialogList();
        waitFor(() -> entries.getAdapter().getItemCount() == 1);
        assertEquals(AppUtils.formatDouble(500.0), ((TextView) row(entries, 0).findViewById(R.id.sumField)).getText().toString());
        // Both dialogs are closed so the later latest-dialog lookups find the date pickers.
        ShadowDialog.getLatestDialog().dismiss();
        services.dismiss();

        screen.findViewById(R.id.unitTypeLayout).performClick();  // by day, 1 to 31 March
        settle();
        ListView menu = (ListView) shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getAdapter().getCount(); i++)
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == R.id.unitDay) menu.performItemClick(null, i, i);
        settle();
        waitFor(() -> list.getAdapter().getItemCount() == 1);  // this month: the total row alone
        settle();
        pickDate(screen, R.id.dayOrMonthFromField, 1);
        // From 1 March last year to this month, four days have entries, 10, 12 and 20 March and 5
        // May, plus the total row.
        waitFor(() -> list.getAdapter().getItemCount() == 5);  // from 1 March to this month: 4 days
        settle();
        pickDate(screen, R.id.dayOrMonthToField, 31);
        // Ending on 31 March leaves 10 March 500, 12 March 200, 20 March 300 and the total.
        assertRows(list, "500 0", "200 0", "300 0", "1000 0");
    }

    private static long stamp(int month, int day) {
        // 10:00 on the day, as local wall time stored as UTC millis, the way the app stores
        // stamps.
        return DateTime.forDateOnly(YEAR, month, day).getMilliseconds(TimeZone.getTimeZone("UTC")) + 10 * 60 * 60 * 1000;
    }

    private static void pickDate(ReportsActivity screen, int field, int day) throws InterruptedException {
        screen.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month index 2 is March in DatePicker's zero-based months; the year is always last year.
        picker.updateDate(YEAR, 2, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static RecyclerView dialogList() {
        return ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Each row as "income outlay". */
    private static void assertRows(RecyclerView list, String... rows) throws InterruptedException {
        // The rows arrive from a background load, so the count is polled before it is asserted.
        waitFor(() -> list.getAdapter().getItemCount() == rows.length);
        settle();  // the load's callback, posted right after the rows
        assertEquals(rows.length, list.getAdapter().getItemCount());
        for (int i = 0; i < rows.length; i++) {
            // Each expected row such as "1000 50" splits into income and outlay, each formatted as
            // the screen formats money.
            String[] sums = rows[i].split(" ");
            View row = row(list, i);
            assertEquals(AppUtils.formatMoney(Double.valueOf(sums[0])), ((TextView) row.findViewById(R.id.incomeField)).getText().toString());
            assertEquals(AppUtils.formatMoney(Double.valueOf(sums[1])), ((TextView) row.findViewById(R.id.outlayField)).getText().toString());
        }
    }
}
