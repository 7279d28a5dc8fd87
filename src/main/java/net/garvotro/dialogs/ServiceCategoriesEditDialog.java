/*
 * Edits a list of service categories in a dialog: adding, renaming, deleting and reordering by
 * drag. The list passed in is changed in place, and each change is written through EntityCache;
 * renames and deletes also set the need-sync preference. A DragAdapter shows the rows and reports
 * taps and drag starts back to this class, while an ItemTouchHelper with SwipeDragCallback
 * performs the moves. The caller's dismiss listener runs when the dialog closes.
 */
package net.garvotro.dialogs;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import adapter.DragAdapter;
import adapter.SwipeDragCallback;
import listener.DragStartListener;
import listeners.ItemClickListener;
import listeners.ResultCallback;
import app.model.CheckableRecord;
import app.ui.BaseActivity;
import app.util.Dialogs;
import app.util.AppPreferences;
import app.util.EntityCache;
import net.garvotro.units.Label;

import net.garvotro.R;

public class ServiceCategoriesEditDialog extends BaseDialog implements ItemClickListener, DragStartListener {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.addButton)
    LinearLayout addButton;

    @BindView(R.id.titleField)
    TextView titleField;

    /**
     * The caller's list; additions and removals made here change that same object.
     */
    private List<CheckableRecord> categories;

    private DragAdapter categoryAdapter;
    /**
     * Created in setupViews; onStartDrag depends on it, so drags only work after setup has run.
     */
    private ItemTouchHelper touchHelper;

    public ServiceCategoriesEditDialog(BaseActivity a, List<CheckableRecord> categories, DialogInterface.OnDismissListener l) {
        super(a);
        this.categories = categories;

        setupViews();

        dialog = new AlertDialog.Builder(activity, R.style.MyAlertDialogTheme)
                .setView(contentView)
                .setNegativeButton(R.string.string_close, null)
                .setOnDismissListener(l)
                .create();
    }

    private void setupViews() {

        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_multi_choice, null);
        ButterKnife.bind(this, contentView);

        titleField.setText(R.string.service_categories_title);

        categoryAdapter = new DragAdapter(categories, this, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(categoryAdapter);

        SwipeDragCallback callback =
                new SwipeDragCallback(categoryAdapter);
        // Attached to recyclerView; drags start when the adapter calls onStartDrag.
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);

        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the name dialog with an empty label. The resulting record is stored,
                // inserted at the top and scrolled into view.
                new SomeNameDialog(activity, R.string.service_profile_category, new Label(""), new ResultCallback<Label>() {
                    @Override
                    public void onResult(Label label) {
                        CheckableRecord cat = new CheckableRecord(label.getText());

                        EntityCache.getInstance().updateTask(cat);

                        categories.add(0, cat);
                        categoryAdapter.notifyDataSetChanged();
                        recyclerView.smoothScrollToPosition(0);
                    }
                }).showWithSoftInput();
            }
        });
    }

    @Override
    public void onItemClick(int pos) {

        // The record is captured here, so the rename and delete handlers act on it even if
        // positions shift later.
        CheckableRecord category = categories.get(pos);
        SomeNameDialog editDialog = new SomeNameDialog(activity, R.string.service_profile_category,
                new Label(category.getName()),
                new ResultCallback<Label>() {
            @Override
            public void onResult(Label label) {
                category.setName(label.getText());

                EntityCache.getInstance().updateTask(category);

                AppPreferences.setNeedSyncData(true);

                categoryAdapter.notifyDataSetChanged();
                recyclerView.smoothScrollToPosition(0);

            }
        });

        // Delete first closes the edit dialog, then asks for confirmation. Only a yes stores the
        // record, flags a sync and removes it from the list.
        editDialog.setDeleteButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editDialog.close();
                Dialogs.showYesNoTitled(activity, R.string.category_delete_warn_title, R.string.services_category_delete_warn_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        EntityCache.getInstance().saveTask(category);
                        AppPreferences.setNeedSyncData(true);
                        categories.remove(category);
                        categoryAdapter.notifyDataSetChanged();
                    }
                });
            }
        });

        editDialog.showWithSoftInput();
    }

    @Override
    public void showDialog() {
        showCompact();
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        touchHelper.startDrag(viewHolder);
        // Reordering marks the cached tasks as changed as soon as a drag begins.
        EntityCache.getInstance().markTasksDirty();
    }
}
