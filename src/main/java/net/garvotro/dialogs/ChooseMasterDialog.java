/*
 * Lists the given masters in a RecyclerView and returns the tapped one through the callback, then
 * closes. The dialog passes itself to MasterAdapter as the ItemClickListener, so taps arrive in
 * onItemClick. The only button is cancel, which dismisses without calling the callback.
 */
package net.garvotro.dialogs;

import android.view.LayoutInflater;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import adapter.MasterAdapter;
import listeners.ItemClickListener;
import listeners.ResultCallback;
import app.model.Order;
import app.ui.BaseActivity;

import net.garvotro.R;
import net.garvotro.app.App;

public class ChooseMasterDialog extends BaseDialog<Order> implements ItemClickListener {
	
	@BindView(R.id.recyclerView)
	RecyclerView recyclerView;
	private List<Order> masters;
	
	public ChooseMasterDialog(BaseActivity baseActivity, List<Order> masters, ResultCallback<Order> callback) {
		super(baseActivity, callback);
		this.masters = masters;
		initViews();
		// The dialog is built here with only a negative button, so choosing an item is the only
		// way a result is reported.
		dialog = new AlertDialog.Builder(activity, R.style.MyAlertDialogTheme)
			.setView(contentView)
			.setNegativeButton(R.string.string_cancel, null)
			.create();
	}
	
	private void initViews() {
		contentView = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_event_choose_master, null);
		ButterKnife.bind(this, contentView);
		
		recyclerView.setLayoutManager(new LinearLayoutManager(App.getAppContext()));
		// The adapter gets the same masters list that onItemClick indexes. Positions therefore
		// match only while the list stays unchanged.
		final MasterAdapter adapter = new MasterAdapter(masters, this, null);
		recyclerView.setAdapter(adapter);
	}
	
	@Override
	public void onItemClick(int position) {
		// position is used as an index into masters; for example, position 0 returns the first
		// master.
		callback.onResult(masters.get(position));
		close();
	}
}
