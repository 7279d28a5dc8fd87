/*
 * Shows a client's balance history in a list backed by ClientBalanceAdapter, with only a close
 * button. The list starts from clientData.getReminders(). When isGroupsChanged() is false, a
 * load-more listener fetches further pages through the navigator. If the starting list is empty,
 * the first page is requested at once.
 */
package net.garvotro.dialogs;

import android.view.LayoutInflater;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import adapter.ClientBalanceAdapter;
import listeners.LoadMoreListener;
import app.presenter.ClientProfilePresenter;
import app.ui.BaseActivity;

import net.garvotro.R;

public class ClientBalanceHistoryDialog extends BaseDialog {
	@BindView(R.id.recyclerView)
	RecyclerView recyclerView;
	
	private ClientBalanceAdapter historyAdapter;
	private ClientProfilePresenter clientData;
	
	public ClientBalanceHistoryDialog(BaseActivity activity, ClientProfilePresenter clientData) {
		super(activity);
		this.clientData = clientData;
		initViews();
		dialog = new AlertDialog.Builder(this.activity, R.style.MyAlertDialogTheme)
			.setView(contentView)
			.setNegativeButton(R.string.string_close, null)
			.create();
	}
	
	private void initViews() {
		contentView = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_client_balance_history, null);
		ButterKnife.bind(this, contentView);
		
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));
		historyAdapter = new ClientBalanceAdapter(100, clientData.getReminders());
		// When isGroupsChanged() is true no listener is set, so the list shows only the items it
		// already has and never loads more.
		if (!clientData.isGroupsChanged()) {
			historyAdapter.setRefreshListener(new LoadMoreListener() {
				@Override
				public void onLoadMore() {
					// Each request starts at getNewItemCount() and asks for getPageSize() items
					// for this client's id, so each page continues from what is already loaded.
					historyAdapter.requestLoad(recyclerView, clientData.getNavigator().pagePendingBalances(historyAdapter.getNewItemCount(), historyAdapter.getPageSize(), clientData.getClient().getId()));
				}
			});
		}
		recyclerView.setAdapter(historyAdapter);
		
		// The listener is null when paging is off, and this check keeps it from being called then;
		// with no items and paging on, the first page is requested immediately.
		if (clientData.getReminders().size() == 0 && historyAdapter.getRefreshListener() != null) {
			historyAdapter.getRefreshListener().onLoadMore();
		}
	}
	
}
