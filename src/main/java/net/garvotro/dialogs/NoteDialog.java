/*
 * Lets the user attach a comment and a duration to an ItemRecord, or reuse a recently commented
 * record as a quick note. initView resets the record's span to 0 through 60, wires the time picker
 * and fills the quick-note list, which is drawn from recent commented events requested with a
 * count of 10. The constructor then installs the save handler, which writes the trimmed comment
 * into the record as its label and returns the record through the callback. Picking a quick note
 * returns that record instead, with owner id and creation time cleared, and skips the time check.
 * Deleting a quick note after a yes/no confirmation records its id with addRecentQuery and removes
 * it from the list.
 */
package net.garvotro.dialogs;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import adapter.FastNoteAdapter2;
import listeners.ItemClickListener;
import listeners.ResultCallback;
import app.model.ItemRecord;
import app.ui.BaseActivity;
import app.util.AppUtils;
import app.util.Dialogs;
import app.util.NotificationHelper;
import app.util.SessionManager;
import app.util.TimeFormatter;

import net.garvotro.R;
import net.garvotro.app.App;

/**
 * Allows user to add comment to event
 *
 */

public class NoteDialog extends BaseDialog<ItemRecord> implements ItemClickListener {

    @BindView(R.id.commentField)
    EditText commentField;
    @BindView(R.id.timeField)
    TextView timeField;

    @BindView(R.id.quickNoteLayout)
    LinearLayout quickNoteLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private FastNoteAdapter2 fastNoteAdapter;
    /**
     * Quick-note candidates. The adapter, the pick handler and the delete handler all index into
     * this one list, so each removal is followed by notifyDataSetChanged.
     */
    private List<ItemRecord> fastNotes = new ArrayList<>();

    public NoteDialog(final BaseActivity activity, ItemRecord p, ResultCallback<ItemRecord> onConfirmCallback) {
        super(activity, p, onConfirmCallback);

        initView();

        setupDialog(R.string.string_save,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Saving is refused when the span from count to end is under ten. Count is
                        // fixed at 0, so an end of 5 (picked as 00:05) is rejected, while the
                        // default of 60 passes.
                        if (data.getEnd() - data.getCount() < 10) {
                            NotificationHelper.showSnackbar(contentView,
                                    R.string.event_profile_message_bad_time,
                                    Snackbar.LENGTH_SHORT);
                        } else {
                            data.setLabel(commentField.getText().toString().trim());
                            callback.onResult(data);
                            close();
                        }
                    }
                });
    }

    private void initView() {
        contentView = LayoutInflater
                .from(activity)
                .inflate(R.layout.layout_dialog_note, null);

        ButterKnife.bind(this, contentView);
        commentField.setFilters(AppUtils.defaultInputFilters);

        // These calls overwrite whatever span the passed record carried, so every dialog starts at
        // 0 through 60 whatever the record held before.
        data.setCount(0);
        data.setEnd(60);
        timeField.setText(TimeFormatter.formatDuration(data.getEnd()));

        timeField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialogs.showTimePicker(activity, data.getEnd(),
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker, int hh, int mm) {
                                // Converts the picked clock time to minutes; for example, 01:30
                                // gives 90.
                                int duration = hh*60 + mm;
                                // 00:00 stands for the end of the day
                                if (duration == 0) duration = 1440;

                                data.setEnd(duration);
                                timeField.setText(TimeFormatter.formatDuration(data.getEnd()));
                            }
                        });
            }
        });

        SessionManager sm = SessionManager.getInstance();

        List<String> recentIds = sm.getRecentQueries();
        // Records whose ids appear in the session's recent-query list are skipped. The delete
        // handler below adds ids to that list.
        for (ItemRecord n : sm.getContactRepository().getRecentCommentedEvents(data.getOwnerId(), 10)) {
            if (!recentIds.contains(n.getId())) {
                fastNotes.add(n);
            }
        }

        // The quick-note section is set up and shown only when at least one candidate remains
        // after filtering.
        if (fastNotes.size() > 0) {
            recyclerView.setLayoutManager(new LinearLayoutManager(App.getAppContext()));
            // The adapter gets two listeners: this dialog's onItemClick for picking a note, and
            // this anonymous one for deleting a note after confirmation.
            fastNoteAdapter = new FastNoteAdapter2(this, fastNotes, new ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    final ItemRecord n = fastNotes.get(position);
                    Dialogs.showYesNo(activity, R.string.dialog_note_delete_fast_note,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    SessionManager.getInstance().addRecentQuery(n.getId());
                                    fastNotes.remove(n);
                                    fastNoteAdapter.notifyDataSetChanged();

                                    // Hides the section once the last note is deleted, so an empty
                                    // list does not stay on screen.
                                    if (fastNotes.size() == 0) {
                                        quickNoteLayout.setVisibility(View.GONE);
                                    }
                                }
                            });
                }
            });

            recyclerView.setAdapter(fastNoteAdapter);
            quickNoteLayout.setVisibility(View.VISIBLE);
        }

        // Any focus change on the comment field, gained or lost, hides the quick-note section.
        // Nothing in this dialog makes the section visible again afterwards.
        commentField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override public void onFocusChange(View v, boolean hasFocus) {
                if (quickNoteLayout.getVisibility() == View.VISIBLE) {
                    quickNoteLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        // Replaces data with the picked record, so on this path the record passed to the
        // constructor is not the one returned.
        data = fastNotes.get(position);

        data.setOwnerId(null);
        data.setCreated(null);

        callback.onResult(data);
        close();
    }

}
