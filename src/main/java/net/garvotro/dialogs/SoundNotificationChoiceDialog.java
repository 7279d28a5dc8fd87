/*
 * Lets the user pick a notification sound from a radio list and reports the chosen value as a
 * string through the callback. The list holds two fixed rows followed by the device's notification
 * ringtones, and the row matching the stored preference starts checked. Clicking a row records its
 * value and plays a preview, stopping any earlier preview first. Save stops the preview and passes
 * the recorded value to the callback; Cancel reports nothing.
 */
package net.garvotro.dialogs;

import android.content.DialogInterface;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import net.garvotro.R;
import adapter.RadioListAdapter;
import net.garvotro.app.App;
import listeners.ItemClickListener;
import listeners.ResultCallback;
import app.ui.BaseActivity;
import app.util.AppPreferences;
import app.util.AppUtils;
import net.garvotro.units.CheckableEntry;

public class SoundNotificationChoiceDialog extends BaseDialog<String> implements ItemClickListener {

    @BindView(R.id.addButton)
    LinearLayout addButton;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.titleField)
    TextView titleField;

    /**
     * Holds the current preview, so the next click or Save can stop it.
     */
    private Ringtone ringtone;
    private int titleResId;
    private List<CheckableEntry> soundOptions = new ArrayList<>();
    private RadioListAdapter adapter;
    /**
     * Starts as the stored preference and is replaced on every row click; Save reports whatever it
     * holds at that moment.
     */
    private String selectedSoundUri;

    public SoundNotificationChoiceDialog(BaseActivity activity, int titleResId, ResultCallback<String> callback) {
        super(activity, callback);
        // Read before setupViews because each row's checked flag is decided by comparing against
        // this value.
        selectedSoundUri = AppPreferences.getNotificationSound();
        this.titleResId = titleResId;
        setupViews();

        dialog = new AlertDialog.Builder(this.activity, R.style.MyAlertDialogTheme)
                .setView(contentView)
                .setPositiveButton(R.string.string_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (ringtone != null && ringtone.isPlaying()){
                            ringtone.stop();
                        }
                        SoundNotificationChoiceDialog.this.callback.onResult(selectedSoundUri);
                    }
                })
                .setNegativeButton(R.string.string_cancel, null).create();
    }

    private void setupViews() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_multi_choice, null);
        ButterKnife.bind(this, contentView);
        titleField.setText(titleResId);

        // The two fixed rows occupy positions 0 and 1. Each entry's second argument is the value
        // later read back through getDescription.
        soundOptions.add(new CheckableEntry(activity.getResources().getString(R.string.string_by_default), "", selectedSoundUri.equals("")));
        soundOptions.add(new CheckableEntry(activity.getResources().getString(R.string.string_no_sound), "-1", selectedSoundUri.equals("-1")));

        // If listing ringtones fails, the error is logged and the dialog still shows whatever rows
        // were added, which always includes the two fixed ones.
        try {
            RingtoneManager ringtoneManager = new RingtoneManager(activity);
            ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);
            Cursor cursor = ringtoneManager.getCursor();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // The ringtone URI comes from the cursor's current position, and the display
                    // title comes from the same cursor row.
                    String uri = ringtoneManager.getRingtoneUri(cursor.getPosition()).toString();
                    soundOptions.add(new CheckableEntry(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX), uri, selectedSoundUri.equals(uri)));
                }
            }
        } catch (Exception e) {
            AppUtils.logError(e);
        }

        // This dialog is the click listener, so every row tap reaches onItemClick.
        adapter = new RadioListAdapter(soundOptions, this, null);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(int position) {
        // The adapter was built from soundOptions, so the click position indexes this list
        // directly.
        selectedSoundUri = soundOptions.get(position).getDescription();
        // "-1" means no sound, an empty value means the default notification sound
        if (!selectedSoundUri.equals("-1")) {
            Uri uri;
            // The default choice has no URI of its own, so the preview resolves it to the system
            // default notification URI.
            if (selectedSoundUri.isEmpty()) {
                uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            } else {
                uri = Uri.parse(selectedSoundUri);
            }
            try {
                if (ringtone != null && ringtone.isPlaying()){
                    ringtone.stop();
                }
                ringtone = RingtoneManager.getRingtone(App.getAppContext(), uri);
                // getRingtone can return null for a URI it cannot resolve, and in that case no
                // preview plays.
                if (ringtone != null) {
                    ringtone.play();
                }
            } catch (Exception e) {
                AppUtils.logError(e);
            }
        }
    }

    @Override
    public void showDialog() {
        showCompact();
    }

}
