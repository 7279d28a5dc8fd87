/*
 * Caches TaskSchedule rows from WaitingListDao. tasksById maps each id to its schedule, and tasks
 * is a list that add and addAll re-sort by ascending getSortOrder(). The constructor loads the
 * active rows. After that, add and addAll replace same-id entries under a lock on tasks, while
 * sortByTime only sorts a caller's list and leaves the cache untouched.
 */
package app.db.provider;

import app.data.WaitingListDao;
import app.model.ItemRecord;
import app.model.TaskSchedule;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class TaskCache {
  private WaitingListDao dao;

  private final List<TaskSchedule> tasks = new CopyOnWriteArrayList<>();

  private Map<String, TaskSchedule> tasksById = new ConcurrentHashMap<>();

  private Comparator<TaskSchedule> comparator = new Comparator<TaskSchedule>() {
    @Override
    public int compare(TaskSchedule t1, TaskSchedule t2) {
      // For example, sort orders 5 and 2 compare as 1, so the order-2 schedule is placed first;
      // equal values return 0.
      return t1.getSortOrder() < t2.getSortOrder() ? -1 : t1.getSortOrder() > t2.getSortOrder() ? 1 : 0;
    }
  };

  public TaskCache(WaitingListDao dao) {
    this.dao = dao;
    reload();
  }

  /**
   * Every row from getActive() goes into tasks, and only add and addAll filter on isComplete. The
   * list keeps the DAO's order until the next sort.
   */
  private void reload() {
    tasks.clear();
    tasksById.clear();
    List<TaskSchedule> taskSchedules = this.dao.getActive();
    for (TaskSchedule taskSchedule : taskSchedules) {
      taskSchedule.parseUnits();
      tasksById.put(taskSchedule.getId(), taskSchedule);
      tasks.add(taskSchedule);
    }
  }

  public void add(TaskSchedule item) {
    synchronized (tasks) {
      if (tasksById.containsKey(item.getId()))
        tasks.remove(tasksById.get(item.getId()));
      tasksById.put(item.getId(), item);
      // A completed schedule stays in tasksById but is left out of tasks. Because its old instance
      // was removed just above, completing a task drops it from the list.
      if (!item.isComplete())
        tasks.add(0, item);
    }
    sortTasks();
  }

  public void addAll(List<TaskSchedule> taskUnits) {
    synchronized (tasks) {
      for (TaskSchedule it : taskUnits) {
        it.parseUnits();
        if (tasksById.containsKey(it.getId()))
          tasks.remove(tasksById.get(it.getId()));
        tasksById.put(it.getId(), it);
        if (!it.isComplete())
          tasks.add(0, it);
      }
    }
    sortTasks();
  }

  public List<TaskSchedule> getTasks() {
    synchronized (tasks) {
      return tasks;
    }
  }

  /**
   * Sorts the given list in place and does not read or change the cache.
   */
  public void sortByTime(List<ItemRecord> records) {
    Collections.sort(records, new Comparator<ItemRecord>() {
      @Override
      public int compare(ItemRecord lhs, ItemRecord rhs) {
        // Orders by count and then by end. For example, with counts 2 and 2 and ends 50 and 30,
        // the end-30 record comes first; a lower count wins before ends are compared.
        int res = lhs.getCount() > rhs.getCount() ? 1 : lhs.getCount() < rhs.getCount() ? -1 : 0;
        if (res == 0)
          res = lhs.getEnd() > rhs.getEnd() ? 1 : lhs.getEnd() < rhs.getEnd() ? -1 : 0;
        return res;
      }
    });
  }

  public void sortTasks() {
    synchronized (tasks) {
      if (tasks.size() > 1) {
        tasks.sort(comparator);
      }
    }
  }
}
