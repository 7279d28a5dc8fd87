/*
 * Robolectric test of the client analytics screen. It seeds three clients with balances and visits
 * at chosen distances from today, opens ClientsAnalyticsActivity, and reads its counters by
 * resource-id name. It then switches the filter radios and opens the list dialogs behind two
 * counters. The visit helper builds records for the master field, so the test must set master
 * before its first visit call.
 */
package net.garvotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import hirondelle.date4j.DateTime;

import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.model.ClientProfile;
import app.model.ItemRecord;
import app.model.Order;
import app.util.AppUtils;
import app.util.SessionManager;

public class ClientsAnalyticsActivityTest extends ClientScreens {
    /**
     * Set at the start of the test and used by every visit call; it stays null until then.
     */
    private Order master;

    private ClientProfile client(String name, String phone, double balance) {
        ClientProfile client = seed(name, phone);
        client.setBalance(balance);
        // The balance is changed on the returned profile, so it is put back into the repository
        // for the screen to read it.
        store().getClientRepository().put(client);
        return client;
    }

    /** An appointment of the client at 10:00-11:00, daysAgo days before today. */
    private ItemRecord visit(ClientProfile client, int daysAgo, double paid) {
        ItemRecord visit = new ItemRecord(master, client.getId());
        // The local calendar date daysAgo days back is turned into UTC-midnight milliseconds.
        // Count 600 and end 660 are minutes from midnight, 600 / 60 = 10:00 and 660 / 60 = 11:00,
        // as in the doc comment.
        visit.setTimestamp(DateTime.today(TimeZone.getDefault()).minusDays(daysAgo).getMilliseconds(TimeZone.getTimeZone("UTC")));
        visit.setCount(600);
        visit.setEnd(660);
        visit.setPrice(paid);
        SessionManager.getInstance().getContactRepository().insert(visit);
        return visit;
    }

    private static String shown(ClientsAnalyticsActivity screen, String name) {
        return ((TextView) screen.findViewById(screen.getResources().getIdentifier(name, "id", screen.getPackageName()))).getText().toString();
    }

    @Test
    public void figuresFromStoredVisitsAndBalances() throws Exception {
        master = TestData.master("Anna", 0);
        ClientProfile olga = client("Olga", "+12025550143", -200);
        ClientProfile boris = client("Boris", "+12125551234", 50);
        client("Vera", "+14155552671", 0);
        visit(olga, 10, 100);
        visit(olga, 40, 150);
        ItemRecord cancelled = visit(olga, 20, 0);
        // The record is inserted again after marking so that the stored copy carries the mark.
        // Olga's counted visits are then the ones 10 and 40 days ago.
        cancelled.markTypeTwo();
        SessionManager.getInstance().getContactRepository().insert(cancelled);
        ItemRecord online = visit(boris, 5, 300);
        // Mode 1 is set and the record re-inserted; the online-booking counter below expects
        // exactly this one client.
        online.setMode(1);
        SessionManager.getInstance().getContactRepository().insert(online);

        ClientsAnalyticsActivity screen = Robolectric.buildActivity(ClientsAnalyticsActivity.class).setup().visible().get();
        // The first counter is awaited until it reads 3, one per seeded client, before the other
        // figures are checked.
        waitFor(() -> shown(screen, "countAnalytics1").equals("3"));
        assertEquals("1", shown(screen, "countAnalytics2"));   // several visits, the last within 90 days
        assertEquals("1", shown(screen, "countAnalytics7"));   // one visit
        assertEquals("1", shown(screen, "countAnalytics8"));   // no visits
        assertEquals("1", shown(screen, "countAnalytics9"));   // booked online
        // 1 of 3 clients gives 33.3%.
        assertEquals(" (33.3%)", shown(screen, "percentAnalytics12"));
        String currency = SessionManager.getInstance().getUnitSettings().getCurrencySymbol();
        // Olga's balance of -200 shows as a debt of 200, and Boris's 50 shows as prepaid.
        assertTrue(shown(screen, "totalSumDebtField").endsWith(": " + AppUtils.formatMoney(200.0) + " " + currency));
        assertTrue(shown(screen, "totalSumPrepaidField").endsWith(": " + AppUtils.formatMoney(50.0) + " " + currency));

        click(screen.findViewById(R.id.filterPeriodRadio));
        // Olga's visit 10 days ago and Boris's 5 days ago make 2.
        assertEquals("2", shown(screen, "countAnalytics0"));     // visits in the last 30 days
        click(screen.findViewById(R.id.filterTotalEventsRadio));
        assertEquals("2", shown(screen, "countAnalytics0"));     // 1 to 5 appointments

        // The tappable target is the counter's parent layout, not the counter text itself.
        click((View) screen.findViewById(R.id.countAnalytics12).getParent());
        assertEquals("Debtors (1)", ((TextView) dialog().findViewById(R.id.titleField)).getText().toString());
        dialog().dismiss();
        click((View) screen.findViewById(R.id.countAnalytics1).getParent());
        String rows = rows(dialog());
        // With the first sort entry the order is Boris, Olga, Vera. Selecting entry 1 must reverse
        // it completely.
        assertTrue(rows, rows.indexOf("Boris") < rows.indexOf("Olga") && rows.indexOf("Olga") < rows.indexOf("Vera"));
        ((Spinner) dialog().findViewById(R.id.filterTypeSpinner)).setSelection(1);
        settle();
        rows = rows(dialog());
        assertTrue(rows, rows.indexOf("Vera") < rows.indexOf("Olga") && rows.indexOf("Olga") < rows.indexOf("Boris"));
    }
}
