/*
 * Keeps one in-memory copy of the active item list and of the active task list, each loaded lazily
 * from its store, and writes edits back through those stores. Save and update calls bump the
 * revision, insert the record and raise a dirty flag for that kind, but leave the cached list as
 * it is. A later reorder call acts only while that flag is set. It renumbers each entry to its
 * list position, writes the changed ones, clears the flag, drops the cached list and raises the
 * data-sync preference.
 */
package app.util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Inject;

import net.garvotro.app.App;

import app.data.ClientCategoryStorage;
import app.data.ServiceCategoriesDao;
import app.model.CheckableItem;
import app.model.CheckableRecord;

public class EntityCache {

    private static EntityCache instance;

    @Inject
    ClientCategoryStorage itemStore;

    @Inject
    ServiceCategoriesDao taskStore;

    private List<CheckableItem> items;
    private List<CheckableRecord> tasks;
    private boolean itemsDirty = false;
    private boolean tasksDirty = false;

    private EntityCache() {
        App.getComponent().inject(this);
    }

    public static EntityCache getInstance() {
        if (instance == null) {
            instance = new EntityCache();
        }

        return instance;
    }

    /**
     * Differs from updateItem only in resetting the item's status before the insert.
     */
    public void saveItem(CheckableItem item) {

        item.incrementRevision();
        item.resetStatus();
        this.itemStore.insert(item);
        this.itemsDirty = true;
    }

    /**
     * Like updateTask, but also disarms the task before it is stored.
     */
    public void saveTask(CheckableRecord task) {

        task.incrementRevision();
        task.disarm();
        this.taskStore.insert(task);
        this.tasksDirty = true;
    }

    public List<CheckableItem> getItems() {

        if (items == null) {
            // Loaded once from the store and then served from memory until clearItems or
            // reorderItems sets it back to null. The copy-on-write list lets callers iterate it
            // while it is being modified.
            items = new CopyOnWriteArrayList<CheckableItem>(this.itemStore.findActiveCategories());
        }

        return items;
    }

    public List<CheckableRecord> getTasks() {

        if (tasks == null) {
            tasks = new CopyOnWriteArrayList<CheckableRecord>(this.taskStore.getActive());
        }

        return tasks;
    }

    public void clearItems() {
        this.items = null;
    }

    public void resetInstance() {
        instance = new EntityCache();
    }

    public void clearTasks() {
        this.tasks = null;
    }

    public void updateItem(CheckableItem item) {

        item.incrementRevision();
        this.itemStore.insert(item);
        this.itemsDirty = true;
    }

    public void updateTask(CheckableRecord task) {

        task.incrementRevision();
        this.taskStore.insert(task);
        this.tasksDirty = true;
    }

    public void markItemsDirty() {
        this.itemsDirty = true;
    }

    public void markTasksDirty() {
        this.tasksDirty = true;
    }

    /**
     * Returns the dirty flag as it was on entry, not whether any row was written. Example: with
     * the flag set and the order A(priority 0), B(2), C(1), B gets 1 and C gets 2. Both are
     * inserted with a new revision and the sync flag is raised, while A is left alone.
     */
    public boolean reorderItems(List<CheckableItem> ordered) {

        boolean changed = this.itemsDirty;

        if (changed) {

            boolean shouldSync = false;

            for (int i = 0; i < ordered.size(); i++) {

                CheckableItem item = ordered.get(i);
                if (item.getPriority() != i) {
                    item.setPriority(i);
                    item.incrementRevision();
                    itemStore.insert(item);
                    shouldSync = true;
                }
            }

            itemsDirty = false;
            items = null; // force reload next time

            if (shouldSync) {
                AppPreferences.setNeedSyncData(shouldSync);
            }
        }

        return changed;
    }

    /**
     * Same pass as reorderItems, with the task's count field standing for its position.
     */
    public boolean reorderTasks(List<CheckableRecord> ordered) {

        boolean changed = tasksDirty;

        if (changed) {

            boolean shouldSync = false;

            for (int i = 0; i < ordered.size(); i++) {

                CheckableRecord task = ordered.get(i);
                if (task.getCount() != i) {
                    task.setCount(i);
                    task.incrementRevision();
                    taskStore.insert(task);
                    shouldSync = true;
                }
            }

            tasksDirty = false;
            tasks = null; // force reload next time

            if (shouldSync) {
                AppPreferences.setNeedSyncData(shouldSync);
            }
        }

        return changed;
    }
}
