/*
 * Keeps an in-memory copy of MeasureItem rows from ServicesDao. itemsById holds every loaded item,
 * while items holds only the non-idle ones, ordered by ascending priority once add, addAll or
 * sortItems has run. Writers lock on the items list, so each replace-then-insert happens as one
 * step.
 */
package app.db.provider;

import app.data.ServicesDao;
import app.model.MeasureItem;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import net.garvotro.units.NamedValue;

public class ItemCache {
  private ServicesDao dao;

  private final List<MeasureItem> items = new CopyOnWriteArrayList<>();

  private Map<String, MeasureItem> itemsById = new ConcurrentHashMap<>();

  private Comparator<MeasureItem> comparator = new Comparator<MeasureItem>() {
    @Override
    public int compare(MeasureItem t1, MeasureItem t2) {
      // Sorts in ascending order of getPriority(). For example, priorities 3 and 1 compare as 1,
      // so the priority-1 item comes first; equal priorities return 0.
      return t1.getPriority() < t2.getPriority() ? -1 : t1.getPriority() > t2.getPriority() ? 1 : 0;
    }
  };

  public ItemCache(ServicesDao dao) {
    this.dao = dao;
    reload();
  }

  /**
   * Items keep the DAO's order here, since no sort runs until add, addAll or sortItems is called.
   * Idle items go into itemsById only.
   */
  private void reload() {
    items.clear();
    itemsById.clear();
    List<MeasureItem> unitValues = this.dao.getAll();
    for (MeasureItem unitValue : unitValues) {
      unitValue.loadUnits();
      itemsById.put(unitValue.getId(), unitValue);
      if (!unitValue.isIdle())
        items.add(unitValue);
    }
  }

  public void add(MeasureItem item) {
    synchronized (items) {
      // Removal uses the old instance stored under the same id. An item that turns idle therefore
      // drops out of items while its map entry is replaced.
      if (itemsById.containsKey(item.getId()))
        items.remove(itemsById.get(item.getId()));
      itemsById.put(item.getId(), item);
      if (!item.isIdle())
        items.add(0, item);
    }
    sortItems();
  }

  public void addAll(List<MeasureItem> items) {
    synchronized (this.items) {
      for (MeasureItem it : items) {
        it.loadUnits();
        if (itemsById.containsKey(it.getId()))
          this.items.remove(itemsById.get(it.getId()));
        itemsById.put(it.getId(), it);
        if (!it.isIdle())
          this.items.add(0, it);
      }
    }
    sortItems();
  }

  /**
   * Joins each unit's code and adds the index in brackets when it is above 1. For example, codes
   * "kg" and "m" with indexes 1 and 3 give "kg, m (3)". Each name must be a key in itemsById, and
   * an empty list returns "".
   */
  public String describeUnits(List<NamedValue> unitCounts) {
    int count = unitCounts.size();
    if (count > 0) {
      StringBuilder sb = new StringBuilder();
      for (NamedValue unitCount : unitCounts) {
        MeasureItem unit = itemsById.get(unitCount.getName());
        sb.append(unit.getCode());
        if (unitCount.getIndex() > 1) {
          sb.append(" (");
          sb.append(unitCount.getIndex());
          sb.append(")");
        }
        sb.append(", ");
      }
      // Cuts the trailing ", " that the loop adds after the last entry.
      return sb.length() > 0 ? sb.substring(0, sb.length() - 2) : "";
    }
    return "";
  }

  public List<MeasureItem> getItems() {
    synchronized (this.items) {
      return items;
    }
  }

  public List<MeasureItem> findByCategory(String label) {
    synchronized (this.items) {
      List<MeasureItem> filteredUnits = new ArrayList<>();
      for (MeasureItem unit : items) {
        // Compares against the given label with equals, so the match is exact and case-sensitive.
        // Only non-idle items can match, because idle ones are never in items.
        if (unit.getLabel().equals(label)) {
          filteredUnits.add(unit);
        }
      }
      return filteredUnits;
    }
  }

  public Map<String, MeasureItem> getItemsById() {
    return itemsById;
  }

  public void sortItems() {
    synchronized (this.items) {
      if (this.items.size() > 1) {
        // Sorts in place and swaps in the result in one step, so readers never see a partial list.
        this.items.sort(comparator);
      }
    }
  }
}
