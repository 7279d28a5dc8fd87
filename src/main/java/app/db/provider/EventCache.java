package app.db.provider;

import app.data.EventDao;
import app.model.ItemRecord;
import app.model.Order;
import hirondelle.date4j.DateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The events of one calendar (master), grouped by day: the key is the day's start as UTC millis,
 * the value the day's events ordered by start and end. Days are loaded from EventDao on demand
 * (cacheRange); add, remove and save keep a loaded day in step with the table.
 */
public class EventCache {
  private EventDao dao;

  private Order calendar;

  private final Map<Long, List<ItemRecord>> eventsByDay = new ConcurrentHashMap<>();

  private Comparator<ItemRecord> comparator = new Comparator<ItemRecord>() {
    @Override
    public int compare(ItemRecord lhs, ItemRecord rhs) {
      int res = lhs.getCount() > rhs.getCount() ? 1 : lhs.getCount() < rhs.getCount() ? -1 : 0;
      if (res == 0)
        res = lhs.getEnd() > rhs.getEnd() ? 1 : lhs.getEnd() < rhs.getEnd() ? -1 : 0;
      return res;
    }
  };

  public EventCache(EventDao dao) {
    this.dao = dao;
  }

  /**
   * Switching to another calendar drops the days cached for the previous one.
   */
  public void setCalendar(Order calendar) {
    if (this.calendar == null || calendar == null || this.calendar.getId() == null
        || !this.calendar.getId().equals(calendar.getId())) {
      eventsByDay.clear();
    }
    this.calendar = calendar;
  }

  public Map<Long, List<ItemRecord>> getEventsByDay() {
    return eventsByDay;
  }

  /**
   * Parses the units of each record and orders the list by start, then end, in place.
   */
  public void prepare(List<ItemRecord> records) {
    for (ItemRecord record : records) {
      record.parseUnits();
    }
    Collections.sort(records, comparator);
  }

  /**
   * Orders a day list again after one of its records changed.
   */
  public void update(List<ItemRecord> records) {
    if (records != null) {
      Collections.sort(records, comparator);
    }
  }

  /**
   * Loads the days from date to date + dayOffset (UTC day keys) that are not cached yet.
   */
  public void cacheRange(DateTime date, int dayOffset) {
    if (calendar == null) {
      return;
    }
    DateTime day = date.getStartOfDay();
    for (int i = 0; i <= dayOffset; i++) {
      Long key = day.plusDays(i).getMilliseconds(TimeZone.getTimeZone("UTC"));
      if (!eventsByDay.containsKey(key)) {
        List<ItemRecord> records = new CopyOnWriteArrayList<>(dao.findByDateAndMaster(key, calendar.getId()));
        prepare(records);
        eventsByDay.put(key, records);
      }
    }
  }

  /**
   * Puts the record into its day, replacing the entry with the same id. A day that is not loaded
   * yet is left to cacheRange, so it is read whole from the table later.
   */
  public void add(ItemRecord record) {
    remove(record);
    if (calendar != null && calendar.getId() != null && !calendar.getId().equals(record.getOwnerId())) {
      return;
    }
    List<ItemRecord> day = eventsByDay.get(record.getTimestamp());
    if (day != null && record.getType() > 0) {
      day.add(record);
      prepare(day);
    }
  }

  public void remove(ItemRecord record) {
    for (List<ItemRecord> day : eventsByDay.values()) {
      List<ItemRecord> gone = new ArrayList<>();
      for (ItemRecord cached : day) {
        if (cached.getId() != null && cached.getId().equals(record.getId())) {
          gone.add(cached);
        }
      }
      day.removeAll(gone);
    }
  }

  /**
   * The stored copy of the record, read again from the table; null when it is gone.
   */
  public ItemRecord find(ItemRecord record) {
    return record.getId() == null ? null : dao.findById(record.getId());
  }

  /**
   * Writes the record and puts it into the cache.
   */
  public void save(ItemRecord record) {
    dao.insertEvent(record);
    add(record);
  }
}
