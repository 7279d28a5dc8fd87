package app.db.provider;

import app.data.MasterDao;
import app.model.Order;
import app.util.AppPreferences;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * In-memory view of the Masters table, loaded from MasterDao in the constructor. masters holds the
 * masters that are not deleted (state 0), ordered by position; mastersById every loaded master.
 * Each master is restored (schedule and settings parsed) as it enters the cache. The current
 * master is the default one chosen in the preferences, or the first master when none is chosen.
 */
public class MasterRepository {
  private MasterDao dao;

  private final List<Order> masters = new CopyOnWriteArrayList<>();

  private final Map<String, Order> mastersById = new ConcurrentHashMap<>();

  private Comparator<Order> comparator = new Comparator<Order>() {
    @Override
    public int compare(Order t1, Order t2) {
      return t1.getRank() < t2.getRank() ? -1 : t1.getRank() > t2.getRank() ? 1 : 0;
    }
  };

  public MasterRepository(MasterDao dao) {
    this.dao = dao;
    reload();
  }

  private void reload() {
    masters.clear();
    mastersById.clear();
    for (Order master : dao.getAllMasters()) {
      master.restore();
      mastersById.put(master.getId(), master);
      if (!master.isStateZero())
        masters.add(master);
    }
  }

  public void add(Order master) {
    synchronized (masters) {
      if (master.getId() != null && mastersById.containsKey(master.getId()))
        masters.remove(mastersById.get(master.getId()));
      if (master.getId() != null)
        mastersById.put(master.getId(), master);
      if (!master.isStateZero())
        masters.add(master);
    }
    sortMasters();
  }

  public void addAll(List<Order> items) {
    for (Order master : items) {
      master.restore();
      add(master);
    }
  }

  public void remove(Order master) {
    synchronized (masters) {
      masters.remove(master);
    }
  }

  /**
   * Re-sorts the list after positions were changed in place.
   */
  public void refresh() {
    sortMasters();
  }

  private void sortMasters() {
    synchronized (masters) {
      if (masters.size() > 1) {
        masters.sort(comparator);
      }
    }
  }

  public List<Order> getMasters() {
    return masters;
  }

  public List<Order> getAll() {
    return new ArrayList<>(masters);
  }

  public List<Order> getOrders() {
    return masters;
  }

  public Map<String, Order> getMastersById() {
    return mastersById;
  }

  public boolean isEmpty() {
    return masters.isEmpty();
  }

  public boolean isSingleMaster() {
    return masters.size() <= 1;
  }

  /**
   * The master chosen as default in the preferences, or null when none is chosen or it is gone.
   */
  public Order getDefaultMaster() {
    Order master = mastersById.get(AppPreferences.getDefaultMaster());
    return master == null || master.isStateZero() ? null : master;
  }

  public boolean isDefaultMasterEmpty() {
    return getDefaultMaster() == null;
  }

  /**
   * The default master, else the first one; null only while there is no master at all.
   */
  public Order getCurrentMaster() {
    Order master = getDefaultMaster();
    if (master == null && !masters.isEmpty()) {
      master = masters.get(0);
    }
    return master;
  }

  public Order getStoredSettings() {
    return getCurrentMaster();
  }

  /**
   * Whether the master is the current one, the calendar the widgets show.
   */
  public boolean isShared(Order master) {
    Order current = getCurrentMaster();
    return master != null && current != null && current.getId().equals(master.getId());
  }
}
