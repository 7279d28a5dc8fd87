/*
 * Lets the user add, rename, delete and reorder client categories held in the caller's list. Each
 * add, rename or delete goes through EntityCache, sets the need-sync flag in AppPreferences and
 * refreshes the DragAdapter. Adding and renaming use SomeNameDialog, and deleting asks a yes/no
 * question first. Dragging works through an ItemTouchHelper wired to SwipeDragCallback, and each
 * drag start marks the cache items dirty. The caller's dismiss listener runs when the dialog
 * closes.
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
import app.model.CheckableItem;
import net.garvotro.units.Label;
import app.ui.BaseActivity;
import app.util.AppPreferences;
import app.util.Dialogs;
import app.util.EntityCache;

import net.garvotro.R;

public class ClientCategoriesEditDialog extends BaseDialog implements ItemClickListener, DragStartListener {
	
	@BindView(R.id.titleField)
	TextView titleField;
	@BindView(R.id.recyclerView)
	RecyclerView recyclerView;
	@BindView(R.id.addButton)
	LinearLayout addButton;
	
	/**
	 * This is the caller's list itself, so the adds and removes here change it directly, and the
	 * adapter is built on it too.
	 */
	private List<CheckableItem> categories;
	private DragAdapter categoriesAdapter;
	private ItemTouchHelper touchHelper;
	
	public ClientCategoriesEditDialog(BaseActivity baseActivity, List<CheckableItem> categories, DialogInterface.OnDismissListener listener) {
		super(baseActivity);
		this.categories = categories;
		initViews();
		dialog = new AlertDialog.Builder(activity, R.style.MyAlertDialogTheme)
			.setView(contentView)
			.setNegativeButton(R.string.string_close, null)
			.setOnDismissListener(listener)
			.create();
	}
	
	private void initViews() {
		contentView = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_multi_choice, null);
		ButterKnife.bind(this, contentView);
		
		titleField.setText(R.string.client_category_title);
		
		// The dialog is both the click listener and the drag-start listener, so taps reach
		// onItemClick and drag starts reach onStartDrag.
		categoriesAdapter = new DragAdapter(categories, this, this);
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));
		recyclerView.setAdapter(categoriesAdapter);
		SwipeDragCallback swipeCallback = new SwipeDragCallback(categoriesAdapter);
		touchHelper = new ItemTouchHelper(swipeCallback);
		// Attaching the helper lets SwipeDragCallback move rows through the adapter.
		touchHelper.attachToRecyclerView(recyclerView);
		
		addButton.setVisibility(View.VISIBLE);
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts from an empty Label, and the entered text becomes a new category.
				SomeNameDialog dialog = new SomeNameDialog(activity, R.string.client_category_title_edit_category, new Label(""), new ResultCallback<Label>() {
					@Override
					public void onResult(Label label) {
						CheckableItem category = new CheckableItem(label.getText());
						EntityCache.getInstance().updateItem(category);
						// The category is inserted at index 0 and the list scrolls there, so the
						// new category appears as the first row.
						categories.add(0, category);
						AppPreferences.setNeedSyncData(true);
						categoriesAdapter.refresh();
						recyclerView.smoothScrollToPosition(0);
					}
				});
				dialog.showWithSoftInput();
			}
		});
	}
	
	@Override
	public void onItemClick(int position) {
		// The category is captured before the rename dialog opens, so the callbacks act on this
		// object even if positions shift in the meantime.
		final CheckableItem category = categories.get(position);
		final SomeNameDialog dialog = new SomeNameDialog(activity, R.string.client_category_title_edit_category, new Label(category.getName()), new ResultCallback<Label>() {
			@Override
			public void onResult(Label label) {
				category.setName(label.getText());
				EntityCache.getInstance().updateItem(category);
				AppPreferences.setNeedSyncData(true);
				categoriesAdapter.refresh();
				recyclerView.smoothScrollToPosition(0);
			}
		});
		dialog.setDeleteButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The rename dialog closes first, then the warning dialog asks for confirmation
				// before anything is removed.
				dialog.close();
				Dialogs.showYesNoTitled(activity, R.string.client_category_delete_warn_title, R.string.client_category_delete_warn_text, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// saveItem stores the category with status 0, which takes it out of the active ones.
						EntityCache.getInstance().saveItem(category);
						// The category is removed from the list after the cache save. List.remove
						// uses equals, so the captured object is found.
						categories.remove(category);
						AppPreferences.setNeedSyncData(true);
						categoriesAdapter.refresh();
					}
				});
			}
		});
		dialog.showWithSoftInput();
	}
	
	@Override
	public void showDialog() {
		// Opening this dialog always goes through showCompact instead of the base showDialog.
		showCompact();
	}
	
	@Override
	public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
		// markItemsDirty is called on every drag start, whether or not the row ends up in a new
		// place.
		touchHelper.startDrag(viewHolder);
		EntityCache.getInstance().markItemsDirty();
	}
}
