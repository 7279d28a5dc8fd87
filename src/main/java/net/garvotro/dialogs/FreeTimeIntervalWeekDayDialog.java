/*
 * Lets the user set a slot length in minutes for each day of the week, starting from the profile's
 * first day, and saves the result back into the Profile. initView builds seven DurationItem
 * entries and gives that list to a DurationAdapter. The save listener reads the same list, sets
 * either one common slot length or per-day overrides, then calls the callback and closes.
 */
package net.garvotro.dialogs;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import adapter.DurationAdapter;
import listeners.ResultCallback;
import net.garvotro.R;
import net.garvotro.units.DurationItem;
import net.garvotro.units.Profile;
import app.ui.BaseActivity;

public class FreeTimeIntervalWeekDayDialog extends BaseDialog<Profile> {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private List<DurationItem> weekDayItems = new ArrayList<>();
    private String[] weekDayNames;

    public FreeTimeIntervalWeekDayDialog(BaseActivity activity, Profile data, ResultCallback<Profile> callback) {
        super(activity, data, callback);
        initView();
        setupDialog(R.string.string_save, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If all seven values are equal, that value becomes the slot length and the
                // overrides are cleared; otherwise overrides holds only the days that differ from
                // the current slot length. Example: with length 30 and values
                // 30,30,45,30,30,30,30, overrides has one entry mapping that day's key to 45; with
                // all values 60, the slot length becomes 60 and there are no overrides.
                Integer prevSlot = weekDayItems.get(0).getMinutes();
                Integer nextSlot;
                Map<Integer, Integer> overrides;
                boolean allEqual = true;
                overrides = new HashMap<>();
                for (DurationItem item : weekDayItems) {
                    nextSlot = item.getMinutes();
                    if (data.getSlotLength().intValue() != item.getMinutes()) {
                        overrides.put(item.getKey(), item.getMinutes());
                    }
                    // Comparisons are unboxed with intValue so the minutes are compared as numbers
                    // rather than as Integer references.
                    if (prevSlot.intValue() != item.getMinutes()) {
                        allEqual = false;
                    }
                    prevSlot = nextSlot;
                }

                if (allEqual) {
                    data.setSlotLength(prevSlot);
                    data.setSlotOverrides(null);
                } else {
                    data.setSlotOverrides(overrides);
                }
                callback.onResult(data);
                close();
            }
        });
    }

    private void initView() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_free_time_interval_weekday, null);
        ButterKnife.bind(this, contentView);
        weekDayNames = activity.getResources().getStringArray(R.array.nameOfWeekDayFull);

        int day;
        // Day numbers run from 1 to 7 and wrap past 7: first day 3 yields 3,4,5,6,7,1,2.
        // weekDayNames is indexed by these numbers, so index 7 is read and the array must have at
        // least eight entries.
        for (int i = data.getFirstDayOfWeekValue(); i < data.getFirstDayOfWeekValue() + 7; i++) {
            day = i > 7 ? i - 7 : i;
            DurationItem item = new DurationItem(weekDayNames[day], day, data.getSlotLengthFor(day));
            weekDayItems.add(item);
        }

        DurationAdapter adapter = new DurationAdapter(activity, weekDayItems);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
    }
}
