/*
 * Each test stores rows through the session's repositories, caches and stores, then reads them
 * back through query methods and checks the values. A master row and the start of the local day
 * are set up before every test, and the helpers add a client and an event tied to that master, so
 * the queries can filter by the master's id. The last test drops the process-wide singletons
 * between writing and reading to show that data and settings come back from storage.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import hirondelle.date4j.DateTime;

import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;

import app.model.CheckableItem;
import app.model.CheckableRecord;
import app.model.ClientProfile;
import app.model.ItemRecord;
import app.model.MeasureItem;
import app.model.MediaLink;
import app.model.Note;
import app.model.Order;
import app.model.Payment;
import app.model.RangeCounter;
import app.model.Slot;
import app.model.TaskSchedule;
import app.model.Transaction;
import app.model.TypedImage;
import app.model.UnitSetting;
import net.garvotro.AppTestCase;

/**
 * One save/load round trip per DAO, through the DAOs the session holds over the real schema,
 * with each row made the way the screen that stores it makes it.
 */
public class DataLayerTest extends AppTestCase {
    /**
     * Used to turn the local calendar date into epoch milliseconds at UTC midnight.
     */
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");
    private SessionManager session;
    /**
     * Stored fresh before each test; every row keyed by a master id refers to this one.
     */
    private Order master;
    /**
     * Start of the current local date as UTC-midnight milliseconds, so adding 86400000 gives the
     * next day and adding 86399999 gives the last millisecond of this one.
     */
    private long today;

    @Before
    public void storeMaster() {
        session = SessionManager.getInstance();
        master = new Order("Anna");
        master.serialize();
        // Writing to the repository and adding to the user cache are separate steps, and each test
        // after this sees the master in both.
        session.getGroupRepository().insert(master);
        session.getUserCache().add(master);
        today = DateTime.today(TimeZone.getDefault()).getMilliseconds(UTC);
    }

    /**
     * Like the master, the client goes both to the repository and to the department cache;
     * clientIsFoundById reads it back each way.
     */
    private ClientProfile storeClient() {
        ClientProfile client = new ClientProfile("Maria", "+4915112345678");
        session.getAccountRepository().insert(client);
        session.getDepartmentCache().add(client);
        return client;
    }

    /**
     * Stores an event for the master at the given date, with count 600 and end 660, the values the
     * tests read back.
     */
    private ItemRecord storeEvent(String clientId, long date) {
        ItemRecord event = new ItemRecord(master, clientId);
        event.setTimestamp(date);
        event.setCount(600);
        event.setEnd(660);
        session.getContactRepository().insertEvent(event);
        return event;
    }

    @Test
    public void eventIsFoundOnItsDayForItsMaster() {
        ItemRecord event = storeEvent(storeClient().getId(), today);
        // Only one event exists, so the day query for this master must return exactly it, and
        // countByClient keyed by the event's title must find one.
        List<ItemRecord> day = session.getContactRepository().findByDateAndMaster(today, master.getId());
        assertEquals(1, day.size());
        assertEquals(event.getId(), day.get(0).getId());
        assertEquals(660, day.get(0).getEnd());
        assertEquals(1, session.getContactRepository().countByClient(event.getTitle(), master.getId()));
    }

    @Test
    public void clientIsFoundById() {
        ClientProfile client = storeClient();
        List<ClientProfile> found = session.getAccountRepository().findByIds(Collections.singletonList(client.getId()));
        assertEquals("+4915112345678", found.get(0).getPhone());
        assertEquals("Maria", session.getDepartmentCache().findByPhone("+4915112345678").getFullName());
    }

    @Test
    public void moneyEntryIsListedForItsTypeAndMaster() {
        // A type 1 entry one hour (3600000 ms) after the day's start, so it falls inside the range
        // from today to today + 86399999 that both queries use.
        Payment income = new Payment(1, today + 3600000L, master.getId());
        income.setAmount(50.0);
        session.settingsRepository.insert(income);
        List<Payment> day = session.settingsRepository.observeMoneyByType(1, today, today + 86399999L, master.getId()).toBlocking().value();
        assertEquals(50.0, day.get(0).getAmount(), 0.001);
        assertEquals(50.0, session.settingsRepository.getTotalIncome(today, today + 86399999L, master.getId()), 0.001);
    }

    @Test
    public void moneyCategoryIsListedUnderItsType() {
        // as MoneyCategoriesActivity makes an outlay category: type, name, colour
        Slot rent = new Slot(2, "Rent", Color.RED);
        session.statusRepository.insert(rent);
        // The category stored with type 2 comes back from the type 2 query, and getSlotIndex
        // returns that type.
        List<Slot> outlays = session.statusRepository.getActiveCategoriesByType(2);
        assertEquals(1, outlays.size());
        assertEquals("Rent", outlays.get(0).getSlotName());
        assertEquals(2, outlays.get(0).getSlotIndex());
    }

    @Test
    public void serviceAndCategoriesAreStored() {
        MeasureItem service = new MeasureItem(Color.BLUE);
        service.setCode("Haircut");
        service.setLabel(master.getId());
        session.getTimeRepository().insert(service);
        // The label is set to the master id, and countByMaster finds the one service by that id.
        assertEquals(1, session.getTimeRepository().countByMaster(master.getId()));
        assertEquals("Haircut", session.getTimeRepository().getAll().get(0).getCode());

        // Categories go through the EntityCache singleton rather than the session; freshProcess
        // clears it before each test, so the first entry is the one just stored.
        EntityCache.getInstance().updateTask(new CheckableRecord("Hair"));
        EntityCache.getInstance().updateItem(new CheckableItem("Regulars"));
        assertEquals("Hair", EntityCache.getInstance().getTasks().get(0).getName());
        assertEquals("Regulars", EntityCache.getInstance().getItems().get(0).getName());
    }

    @Test
    public void specialDayAndWaitingListEntryAreStored() {
        RangeCounter dayOff = new RangeCounter(today, master.getId());
        dayOff.setMinValue(600);
        session.getNotificationRepository().insert(dayOff);
        // The row dated today with min value 600 must appear among the master's upcoming rows.
        assertEquals(600, session.getNotificationRepository().getUpcomingByMaster(master.getId()).get(0).getMinValue());

        session.syncRepository.insert(new TaskSchedule(master.getId()));
        assertEquals(master.getId(), session.syncRepository.getActive().get(0).getTitle());
    }

    @Test
    public void savedEventSchedulesItsReminders() {
        ItemRecord event = new ItemRecord(master, storeClient().getId());
        // Dated the next day, so the reminder time computed from it still lies after the current
        // time.
        event.setTimestamp(today + 86400000L);
        event.setCount(600);
        event.setExtras("2:-60;");
        session.getContactRepository().insertEvent(event);
        session.saveItem(event);
        // Expected next time: the next day's start plus 540 minutes (32400000 ms), which is the
        // event's count of 600 less 60.
        assertEquals(Long.valueOf(today + 86400000L + 540 * 60000L),
                session.eventRepository.findNextTime(System.currentTimeMillis()));
        // saveItem also puts one entry for the master in the reminder repository, whose category
        // holds the event's id.
        List<Transaction> centre = session.getReminderRepository().getUpcomingByMaster(master.getId());
        assertEquals(1, centre.size());
        assertEquals(event.getId(), centre.get(0).getCategory());
    }

    @Test
    public void messagesNotificationsAndUploadsAreStored() {
        MediaLink sms = new MediaLink();
        sms.state = 1;
        sms.createdAt = today;
        sms.linkUrl = "+4915112345678";
        sms.imageUrl = "See you at 10:00";
        session.getSessionStore().insert(sms);
        assertEquals("See you at 10:00", session.getSessionStore().getPage(0, 10).toBlocking().value().get(0).getImageUrl());

        // acknowledgeNotification returns the id of the stored notification; the unread count goes
        // from 1 to 0 once markNotificationRead gets that id.
        String noteId = session.acknowledgeNotification(new Note(1, "7.1", "Maria", "New appointment"));
        assertEquals(Integer.valueOf(1), session.getCalendarRepository().getUnreadCount());
        session.markNotificationRead(noteId);
        assertEquals(Integer.valueOf(0), session.getCalendarRepository().getUnreadCount());

        session.getTagRepository().insert(new UnitSetting("Hello"));
        assertEquals("Hello", session.getTagRepository().getActive().get(0).getSymbol());

        session.getPendingRepository().insertImage(new TypedImage("clients", "7.1"));
        assertEquals("clients", session.getPendingRepository().observeImages().toBlocking().first().get(0).getType());
    }

    @Test
    public void storedDataSurvivesANewProcess() throws Exception {
        ClientProfile client = storeClient();
        ItemRecord event = storeEvent(client.getId(), today);
        session.getUnitSettings().getTags().add(master.getId());
        // persistSettings writes the unit settings out, so the tag added just before survives the
        // restart below.
        session.persistSettings();

        // Clears the singletons as happens before a test, so the next getInstance builds a new
        // session that has to load everything from storage.
        freshProcess();
        SessionManager next = SessionManager.getInstance();
        assertTrue(next != session);
        session = next;
        assertEquals("Anna", next.getUserCache().getCurrentMaster().getCustomerId());
        assertEquals("Maria", next.getDepartmentCache().findClient(client.getId()).getFullName());
        assertEquals(600, next.getContactRepository().findById(event.getId()).getCount());
        assertTrue(next.getUnitSettings().isInTags(master.getId()));
        // a new row continues the id sequence instead of overwriting a stored one
        ItemRecord second = storeEvent(client.getId(), today);
        assertNotNull(second.getId());
        assertEquals(2, next.getContactRepository().findByDateAndMaster(today, master.getId()).size());
    }
}
