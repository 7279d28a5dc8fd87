/*
 * Lets the user keep a list of times of day, at most 12, each stored as minutes since midnight.
 * The list comes in and goes out as one semicolon-separated string. initViews parses the incoming
 * string into a SelectedValuesAdapter, the add button appends picked times, and the save button
 * joins the adapter's values back with ";" and passes them to the callback.
 */
package net.garvotro.dialogs;

import android.app.TimePickerDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import net.garvotro.R;
import adapter.SelectedValuesAdapter;
import listeners.ResultCallback;
import app.ui.BaseActivity;
import app.util.Dialogs;

public class StaticTimeDialog extends BaseDialog<String> {

    @BindView(R.id.titleField)
    TextView titleField;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.addButton)
    LinearLayout addButton;

    /**
     * Semicolon-separated minute values; it must be non-null, since initViews calls isEmpty on it.
     */
    private String initialTimes;
    private int titleResId;
    private SelectedValuesAdapter timesAdapter;

    public StaticTimeDialog(BaseActivity activity, int titleResId, String initialTimes, ResultCallback<String> callback) {
        super(activity, callback);
        this.initialTimes = initialTimes;
        this.titleResId = titleResId;
        initViews();
        setupDialog(R.string.string_save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the callback runs, so the callback may open other
                // dialogs.
                close();
                String data = "";
                // With no values the callback receives the empty string.
                if (timesAdapter.getValues().size() > 0) {
                    data = TextUtils.join(";", timesAdapter.getValues());
                }
                callback.onResult(data);
            }
        });
    }

    private void initViews() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_multi_choice, null);
        ButterKnife.bind(this, contentView);
        titleField.setText(titleResId);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add button refuses a thirteenth entry with a message instead of opening the
                // picker.
                if (timesAdapter.getValues().size() >= 12) {
                    Dialogs.showMessage(activity, R.string.master_profile_settings_online_static_times_limit);
                } else {
                    // The picker opens at 0 (midnight). The chosen time is added as
                    // hour*60+minute, so 9:30 is stored as 570.
                    Dialogs.showTimePickerFromMinutes(activity, 0, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
                            int minutes = selectedHour * 60 + selectedMinute;
                            timesAdapter.addValue(minutes);
                        }
                    });
                }
            }
        });
        List<Integer> values = new ArrayList<>();
        // An empty string gives an empty list. Otherwise "540;780" gives [540, 780], and any piece
        // that is not an integer makes parseInt throw NumberFormatException.
        if (!initialTimes.isEmpty()) {
            String[] valuesArr = initialTimes.split(";");
            for (String minutes : valuesArr) {
                values.add(Integer.parseInt(minutes));
            }
        }
        timesAdapter = new SelectedValuesAdapter(values);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(timesAdapter);
    }

}
