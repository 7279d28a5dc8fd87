/*
 * Shows a titled radio list of Checkable choices in an AlertDialog that has only a Cancel button.
 * The constructor stores the title, choices and listener, then setupViews inflates and binds the
 * layout and hands choices, listener and this dialog to a RadioListAdapter. Callers can reveal an
 * add button or ask the adapter to refresh after the list changes.
 */
package net.garvotro.dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import net.garvotro.R;
import adapter.RadioListAdapter;
import listeners.ItemClickListener;
import app.model.Checkable;
import app.ui.BaseActivity;

public class SingleChoiceDialog extends BaseDialog {

    @BindView(R.id.addButton)
    LinearLayout addButton;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.titleField)
    TextView titleField;

    private int titleResId;
    private List<? extends Checkable> choices;
    private ItemClickListener listener;
    private RadioListAdapter adapter;

    public SingleChoiceDialog(BaseActivity activity, int titleResId, List<? extends Checkable> choices,
                              ItemClickListener listener) {
        super(activity);
        this.choices = choices;
        this.titleResId = titleResId;
        this.listener = listener;
        // Must run before the builder below, since setView needs the contentView that setupViews
        // inflates.
        setupViews();

        dialog = new AlertDialog.Builder(this.activity, R.style.MyAlertDialogTheme)
                .setView(contentView)
                .setNegativeButton(R.string.string_cancel, null).create();
    }

    private void setupViews() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_multi_choice, null);
        ButterKnife.bind(this, contentView);
        titleField.setText(titleResId);
        // The adapter receives the click listener and this dialog, so item clicks are handled
        // there rather than by a positive button.
        adapter = new RadioListAdapter(choices, listener, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showDialog() {
        showCompact();
    }

    /**
     * Makes the add button visible and attaches the listener; without this call the button keeps
     * the visibility the layout gives it.
     */
    public void setAddButtonListener(View.OnClickListener listener) {
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(listener);
    }

    public void refreshAdapter() {
        adapter.refresh();
    }
}
