/*
 * Drives the money categories screen through adding, renaming, dragging into a new order and
 * deleting income categories, then reads the category DAO once the screen finishes. A second test
 * checks that an empty name is refused.
 */
package net.garvotro;

import static net.garvotro.MoneyTestData.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;

import adapter.MoneyCategoryDragAdapter;
import app.model.Slot;

public class MoneyCategoriesActivityTest extends AppTestCase {

    @Test
    public void addsRenamesReordersAndDeletesCategories() throws Exception {
        account(server, false);
        category(1, "Tips", Color.GREEN);
        Slot sales = category(1, "Sales", Color.BLUE);
        sales.setSlotWidth(1);
        categories().insert(sales);
        category(2, "Rent", Color.RED);

        MoneyCategoriesActivity screen = Robolectric.buildActivity(MoneyCategoriesActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Only the two type-1 categories are listed; Rent, type 2, is left out.
        assertEquals(2, list.getAdapter().getItemCount());

        screen.findViewById(R.id.fab).performClick();
        ((EditText) dialog().findViewById(R.id.nameField)).setText("Gifts");
        clickPositive();  // [Gifts, Tips, Sales]

        row(list, 1).performClick();
        ((EditText) dialog().findViewById(R.id.nameField)).setText("Tips 2");
        clickPositive();

        long now = SystemClock.uptimeMillis();
        // A down event on Sales's handle precedes the moves, then two onItemMove calls step it
        // from position 2 to 0, one place per call.
        row(list, 2).findViewById(R.id.handleLayout).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ((MoneyCategoryDragAdapter) list.getAdapter()).onItemMove(2, 1);
        ((MoneyCategoryDragAdapter) list.getAdapter()).onItemMove(1, 0);  // [Sales, Gifts, Tips 2]

        row(list, 1).performClick();
        dialog().findViewById(R.id.deleteButton).performClick();
        settle();
        // settle lets the delete confirmation show before it is accepted.
        clickPositive();

        // Finishing must report RESULT_OK; names and order are read from storage after it.
        screen.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("[Sales, Tips 2]", categories().getActiveCategoriesByType(1).stream()
                .map(Slot::getSlotName).collect(Collectors.toList()).toString());
        // Gifts is still stored among all type-1 categories but closed, which keeps it out of the
        // active list.
        Slot gifts = categories().getCategoriesByType(1).stream().filter(c -> c.getSlotName().equals("Gifts")).findFirst().get();
        assertFalse(gifts.isOpen());
    }

    @Test
    public void emptyNameShowsTheMessageAndSavesNothing() throws Exception {
        account(server, false);
        MoneyCategoriesActivity screen = Robolectric.buildActivity(MoneyCategoriesActivity.class).setup().get();
        screen.findViewById(R.id.fab).performClick();
        // Saving with the name untouched gives the no-name message and stores no category.
        clickPositive();
        assertEquals(screen.getString(R.string.error_no_name_category), snackbar(dialog().findViewById(R.id.nameField)));
        assertTrue(categories().findAll().isEmpty());
    }
}
