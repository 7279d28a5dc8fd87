/*
 * Shows a checkable, reorderable list of the title entries in R.array.eventTitleItems. The given
 * selected indexes come first, checked and in their given order, and the remaining entries follow
 * unchecked in array order. Drags go through an ItemTouchHelper driven by SwipeDragCallback, and
 * the adapter calls onStartDrag to begin one. Save closes the dialog and reports the array indexes
 * of the checked rows, in their current order, joined by ";", e.g. "3;0;5".
 */
package net.garvotro.dialogs;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import adapter.ServiceCheckAdapter;
import adapter.SwipeDragCallback;
import app.ui.BaseActivity;
import net.garvotro.R;
import net.garvotro.app.App;
import net.garvotro.units.CheckableCounted;
import listener.DragStartListener;
import listeners.ResultCallback;

public class EventTitleTemplateDialog extends BaseDialog<String> implements DragStartListener {
    @BindView(R.id.titleField)
    TextView titleField;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.addButton)
    LinearLayout addButton;

    private String[] titles;
    private List<CheckableCounted> items;
    private List<Integer> selectedIndexes;
    private ItemTouchHelper touchHelper;
    private ServiceCheckAdapter adapter;

    public EventTitleTemplateDialog(BaseActivity activity, List<Integer> selectedIndexes, ResultCallback<String> callback) {
        super(activity, callback);
        this.titles = App.getAppContext().getResources().getStringArray(R.array.eventTitleItems);
        this.items = new ArrayList<>();
        this.selectedIndexes = selectedIndexes;
        setUpViews();
        setupDialog(R.string.string_save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                List<Integer> selected = new ArrayList<>();
                // getCount holds each row's array index, so dragging rows changes the order in the
                // result. With nothing checked, the result is an empty string.
                for (CheckableCounted item : adapter.getItems()) if (item.isChecked()) selected.add(item.getCount());
                String result = TextUtils.join(";", selected);
                callback.onResult(result);
            }
        });
    }

    private void setUpViews() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_multi_choice, null);
        ButterKnife.bind(this, contentView);

        // Every selected index must be a valid position in titles. A repeated index gives a
        // repeated checked row.
        for (int j = 0; j<selectedIndexes.size(); j++) items.add(new CheckableCounted(titles[selectedIndexes.get(j)], selectedIndexes.get(j), true));
        for (int i = 0; i<titles.length; i++) {
            if (!selectedIndexes.contains(i)) items.add(new CheckableCounted(titles[i], i, false));
        }
        titleField.setText(R.string.master_profile_settings_event_title_template);
        adapter = new ServiceCheckAdapter(items, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);

        SwipeDragCallback callback = new SwipeDragCallback(adapter);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        touchHelper.startDrag(viewHolder);
    }
}
