/*
 * Shows a titled list of checkable items in a RecyclerView, with Save and Cancel buttons. The
 * constructor stores the title and items, then calls initViews, which reads both. It then wraps
 * the bound view in an AlertDialog whose Save button calls the caller's listener. The add button
 * is made visible by setAddListener, and refresh tells the adapter to redraw after the caller
 * changes the items.
 */
package net.garvotro.dialogs;

import android.content.DialogInterface;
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
import adapter.CheckableTextAdapter;
import app.model.Checkable;
import app.ui.BaseActivity;

public class MultiChoiceDialog extends BaseDialog  {

    @BindView(R.id.titleField) TextView titleField;
    @BindView(R.id.recyclerView) RecyclerView recyclerView;
    @BindView(R.id.addButton) LinearLayout addButton;

    private CheckableTextAdapter adapter;
    private List<? extends Checkable> items;
    private int titleRes;

    public MultiChoiceDialog(BaseActivity activity, int titleRes, List<? extends Checkable> items, DialogInterface.OnClickListener callback) {
        super(activity);

        // Assigned before initViews because initViews builds the title and the adapter from them.
        this.items = items;
        this.titleRes = titleRes;

        initViews();

        dialog = new AlertDialog.Builder(activity, R.style.MyAlertDialogTheme)
                .setView(contentView)
                .setPositiveButton(R.string.string_save, callback)
                .setNegativeButton(R.string.string_cancel, null)
                .create();
    }

    private void initViews() {

        View view = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_multi_choice, null);
        contentView = view;

        ButterKnife.bind(this, view);

        titleField.setText(titleRes);

        adapter = new CheckableTextAdapter(items);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Always shows the compact variant of the base dialog.
     */
    @Override
    public void showDialog() {
        showCompact();
    }

    public void setAddListener(View.OnClickListener listener) {
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(listener);
    }

    /**
     * Asks the adapter to reload, for example after the caller has changed the items.
     */
    public void refresh() {
        adapter.refreshItems();
    }
}
