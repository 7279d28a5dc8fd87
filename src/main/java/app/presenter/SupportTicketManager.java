/*
 * Keeps an in-memory list of support tickets sorted by update time, and marks which tickets begin
 * a new day or type. Every add or remove sets the need-sync preference, bumps the ticket's
 * revision and writes the ticket to the store, then re-sorts the list and recomputes the flags.
 * The constructor injects the store and loads the active tickets at once.
 */
package app.presenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;

import hirondelle.date4j.DateTime;
import net.garvotro.app.App;
import api.RequestExecutor;
import app.data.SupportDao;
import app.model.UnitSetting;
import app.util.AppPreferences;
import app.util.PhotoManager;

public class SupportTicketManager {
    SupportDao ticketStore;
    RequestExecutor loader;

    private List<UnitSetting> tickets = new ArrayList<>();

    public SupportTicketManager() {
        App.getComponent().inject(this);
        reload();
    }

    /**
     * Each ticket is compared with the one before it, so the list must be sorted first. The date
     * is shown only when the day differs from the previous one, and the header is also shown when
     * the type changes.
     */
    private void refreshFlags() {
        // Marks where the day or the ticket type changes between neighbouring tickets
        int measure = 0;
        // Starting from 1 January 1980 makes the first ticket count as a new day unless it falls
        // on that same date.
        DateTime firstDate = DateTime.forDateOnly(1980, 1, 1);
        for (UnitSetting ticket : tickets) {
            DateTime currentDate = DateTime.forInstant(ticket.getUpdatedAt(), TimeZone.getTimeZone("UTC"));
            // A new day sets both flags. The same day with an unchanged getDecimals() clears both.
            // The same day with a changed value sets only enabled.
            if(!currentDate.isSameDayAs(firstDate)){
                ticket.setVisible(true);
                ticket.setEnabled(true);
            } else if (measure == ticket.getDecimals()){
                ticket.setVisible(false);
                ticket.setEnabled(false);
            } else {
                ticket.setVisible(false);
                ticket.setEnabled(true);
            }
            measure = ticket.getDecimals();
            firstDate = currentDate;
        }
    }

    private void sortTickets(){
        // ascending by time
        Collections.sort(tickets, new Comparator<UnitSetting>() {
            @Override
            public int compare(final UnitSetting object1, final UnitSetting object2) {
                // Sorts ascending by update time; Collections.sort is stable, so tickets with
                // equal times keep their current order.
                int result = Long.compare(object1.getUpdatedAt(), object2.getUpdatedAt());
                return result;
            }
        });
    }

    public void addTicket(UnitSetting ticket) {
        AppPreferences.setNeedSyncData(true);
        tickets.add(ticket);
        ticket.incrementRevision();
        ticketStore.insert(ticket);
        sortTickets();
        refreshFlags();
    }

    /**
     * Marks every ticket deleted and saves them all in one call before emptying the list, then
     * clears the whole support image directory.
     */
    public void clearAll() {
        AppPreferences.setNeedSyncData(true);
        for (UnitSetting ticket : tickets) {
            ticket.incrementRevision();
            ticket.markDeleted();
        }
        ticketStore.saveAll(tickets);
        tickets.clear();
        PhotoManager.getInstance().clearImageDir("support");
    }

    /**
     * The deleted ticket is still written through insert, as in addTicket. Its image is removed
     * only when isImage() is true. Re-running the flags lets the ticket after the removed one pick
     * up the day or type change.
     */
    public void removeTicket(UnitSetting ticket) {
        AppPreferences.setNeedSyncData(true);
        tickets.remove(ticket);
        ticket.incrementRevision();
        ticket.markDeleted();
        ticketStore.insert(ticket);
        if(ticket.isImage()) {
            PhotoManager.getInstance().deleteImage("support", ticket.getId());
        }
        sortTickets();
        refreshFlags();

    }

    public List<UnitSetting> getTickets() {
        return tickets;
    }

    public SupportDao getTicketStore() {
        return ticketStore;
    }

    /**
     * Refills the same list in place, so a list obtained from getTickets stays current.
     */
    public void reload() {
        tickets.clear();
        tickets.addAll(ticketStore.getActive());
        sortTickets();
        refreshFlags();
    }
}
