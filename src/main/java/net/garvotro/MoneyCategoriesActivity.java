/*
 * Lists the money categories of one type and lets the user add, edit, delete and drag-reorder
 * them, saving only on finish. A UnitListManager built in onCreate for the intent's type holds the
 * list. MoneyCategoryDialog results are applied to it, and the drag adapter is refreshed after
 * each change. finish saves when the manager reports changes, flags data for sync and returns
 * RESULT_OK, which MoneyActivity takes as a cue to reload categories.
 */
package net.garvotro;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import adapter.MoneyCategoryDragAdapter;
import adapter.SwipeDragCallback;
import app.model.Slot;
import app.presenter.UnitListManager;
import app.ui.BaseActivity;
import app.util.AppPreferences;
import app.util.Dialogs;
import listener.DragStartListener;
import listeners.ItemClickListener;
import listeners.ResultCallback;

import net.garvotro.dialogs.MoneyCategoryDialog;

public class MoneyCategoriesActivity extends BaseActivity implements ItemClickListener, DragStartListener {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    private int moneyType;

    private UnitListManager categoryManager;
    private MoneyCategoryDragAdapter categoryAdapter;

    private BaseActivity activity;

    private ItemTouchHelper itemTouchHelper;

    @Override
    public void onItemClick(int position) {
        // Edits the tapped category; the position indexes the manager's category list.
        MoneyCategoryDialog dialog = new MoneyCategoryDialog(activity, categoryManager.getCategories().get(position), new ResultCallback<Slot>() {
            @Override
            public void onResult(Slot result) {
                categoryManager.updateCategory(result);
                categoryAdapter.refresh();
            }
        });

        dialog.setDeleteListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit dialog closes before the confirmation appears. On confirm, the dialog's
                // data is removed and the list refreshed.
                dialog.close();
                Dialogs.showConfirmDialog(activity, R.string.category_delete_warn_title,
                        R.string.money_category_delete_warn_text, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface v, int which) {
                                categoryManager.removeCategory(dialog.getData());
                                categoryAdapter.refresh();
                            }
                        });
            }
        });
        dialog.showDialog();
    }

    @OnClick(R.id.fab)
    public void fabClick(View v) {
        // Creates a category of the current type with an empty name and the next order value.
        // After it is added, the list scrolls to its first position.
        new MoneyCategoryDialog(activity, new Slot(moneyType, "", categoryManager.getNextOrder()), new ResultCallback<Slot>() {
            @Override
            public void onResult(Slot result) {
                categoryManager.addCategory(result);
                categoryAdapter.refresh();
                recyclerView.scrollToPosition(0);
            }
        }).showDialog();
    }

    @Override
    public void finish() {
        // Without changes nothing is saved and no result is set, so MoneyActivity does not reload
        // categories.
        if (categoryManager.isChanged()) {
            categoryManager.saveChanges();
            AppPreferences.setNeedSyncData(true);
            setResult(RESULT_OK, new Intent());
        }
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_categories);
        ButterKnife.bind(this);

        // Defaults to income (1). It picks the title and is passed to the manager and to new
        // categories.
        moneyType = getIntent().getIntExtra("moneyType", 1);

        int title;

        if (moneyType == 1) {
            title = R.string.income_categories_title;
        } else {
            title = R.string.outlay_categories_title;
        }

        setupToolbar(toolbar, title);

        activity = this;

        categoryManager = new UnitListManager(moneyType);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        categoryAdapter = new MoneyCategoryDragAdapter(categoryManager, this);
        recyclerView.setAdapter(categoryAdapter);

        SwipeDragCallback dragCallback = new SwipeDragCallback(categoryAdapter);
        // Drives swipes and drags through SwipeDragCallback on the adapter; onStartDrag starts
        // drags on this helper.
        itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
        // Marks the list changed as soon as a drag starts, so finish saves the new order even when
        // no dialog was used.
        categoryManager.markChanged();
    }

}
