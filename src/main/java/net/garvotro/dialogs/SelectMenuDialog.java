/*
 * Lists menu entries in a dialog. A tap passes the entry at that position to the callback given to
 * the BaseDialog constructor, then closes the dialog.
 */
package net.garvotro.dialogs;

import android.view.LayoutInflater;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import adapter.SelectMenuAdapter;
import listeners.ItemClickListener;
import listeners.ResultCallback;
import app.ui.BaseActivity;
import net.garvotro.units.MenuEntry;

import net.garvotro.R;

public class SelectMenuDialog extends BaseDialog<MenuEntry> implements ItemClickListener {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * The list handed to the adapter; onItemClick indexes straight into it with the tapped
     * position.
     */
    List<MenuEntry> menuItems;

    public SelectMenuDialog(BaseActivity a, List<MenuEntry> items, ResultCallback<MenuEntry> listener) {
        super(a, listener);

        this.menuItems = items;

        setupViews();

        dialog = new AlertDialog.Builder(activity, R.style.MyAlertDialogTheme)
                .setView(contentView)
                .setNegativeButton(R.string.string_cancel, null)
                .create();
    }

    /**
     * Runs before the builder so that contentView exists when it is set as the dialog's view.
     */
    private void setupViews() {

        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_select_menu, null);
        ButterKnife.bind(this, contentView);

        SelectMenuAdapter adapter = new SelectMenuAdapter(menuItems, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onItemClick(int position) {
        // The result is delivered before close(), so the callback runs while the dialog is still
        // showing.
        callback.onResult(menuItems.get(position));
        close();
    }
}
