/*
 * Keeps the editable list of active categories for one type and writes every change through to the
 * category store. Adding, updating and removing mark the list as changed, and saveChanges then
 * writes each category's list position into its slot width where it differs. getNextOrder picks a
 * palette value unused by the listed categories.
 */
package app.presenter;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.inject.Inject;

import app.data.MoneyCategoryDao;
import app.data.MoneyDao;
import app.model.Slot;
import app.util.AppUtils;
import net.garvotro.app.App;

public class UnitListManager {

    @Inject
    MoneyDao repository;

    @Inject
    MoneyCategoryDao unitStore;

    private List<Slot> units = new ArrayList<>();
    private boolean changed = false;

    /**
     * Loads only active categories, so ones closed by removeCategory do not come back.
     */
    public UnitListManager(int type) {
        App.getComponent().inject(this);
        units.addAll(unitStore.getActiveCategoriesByType(type));
    }

    public void addCategory(Slot slot) {
        unitStore.insert(slot);
        units.add(0, slot);
        markChanged();
    }

    /**
     * Removal is soft: the slot gets width -1, is closed, stamped and saved, then dropped from the
     * list.
     */
    public void removeCategory(Slot slot) {
        slot.setSlotWidth(-1);
        slot.close();
        slot.tick();
        unitStore.insert(slot);
        units.remove(slot);
        markChanged();
    }

    /**
     * Starts from a random RGB colour and keeps it only when every palette entry is already used
     * by a listed category.
     */
    public Integer getNextOrder() {
        Random random = new Random();
        Integer result = Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256));

        List<Integer> palette = new ArrayList<>(AppUtils.colorPalette);

        for (Slot unit : units) {
            palette.remove(unit.getSlotDate());
        }

        if (palette.size() > 0) {
            result = palette.get(random.nextInt(palette.size()));
        }

        return result;
    }

    public List<Slot> getCategories() {
        return units;
    }

    public boolean isChanged() {
        return changed;
    }

    public void updateCategory(Slot slot) {
        slot.tick();
        unitStore.insert(slot);
        markChanged();
    }

    /**
     * Compares each slot's stored width with its list index and saves only those that moved.
     */
    public void saveChanges() {
        if(changed) {
            for(int i = 0; i < units.size(); i++) {
                Slot slot = units.get(i);
                if(slot.getSlotWidth() != i) {  //getting old o_index
                    slot.setSlotWidth(i);
                    slot.tick();
                    unitStore.insert(slot);
                }
            }
        }
    }

    public void markChanged() {
        changed = true;
    }
}
