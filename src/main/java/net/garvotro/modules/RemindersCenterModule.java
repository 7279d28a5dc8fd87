package net.garvotro.modules;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import adapter.ReminderAdapter;
import app.data.RemindersDao;
import callback.ChangeListener;
import listeners.LoadMoreListener;
import app.listener.ReminderListener;
import app.model.Transaction;
import net.garvotro.R;
import app.ui.BaseActivity;
import app.util.SessionManager;

/**
 * Contains all the views and logic needed to display a list of Reminders.
 */
public class RemindersCenterModule implements ReminderListener {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private ReminderAdapter reminderAdapter; // Responsible for reminder RecyclerView
    private int sortOrder;
    private String reminderKey;
    private ChangeListener listener;

    /**
     * Taken from the session at field initialisation, before the constructor body runs.
     */
    private RemindersDao reminderService = SessionManager.getInstance().getReminderRepository();
    private LinearLayout rootView; // Holds all the Reminder views
    private BaseActivity context;

    /**
     * Creates all the views in the {@code RemindersCenterModule} module of the {@code context}
     * Activity, using the {@code sortOrder} parameter to determine if the Reminders for a Master or Client is to be
     * shown
     */
    public RemindersCenterModule(BaseActivity context, int sortOrder, String reminderKey, ChangeListener listener) {
        this.context = context;
        this.sortOrder = sortOrder;
        this.listener = listener;
        this.reminderKey = reminderKey;

        rootView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_module_reminders_center, null);
        ButterKnife.bind(this, rootView);

        recyclerView.setLayoutManager(new LinearLayoutManager(this.context));

        reminderAdapter = new ReminderAdapter(100, this.context, this);

        // sortOrder 1 pages reminders by client and 2 by master, both keyed by reminderKey. Only
        // these two values set a refresh listener.
        if(sortOrder == 1) {
            reminderAdapter.setRefreshListener(new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // The offset is the number of items already loaded. After 25 items, for
                    // example, the next request starts at 25.
                    reminderAdapter.requestLoad(recyclerView, reminderService.getPageByClient(reminderKey, reminderAdapter.getTimeOffset(),
                            reminderAdapter.getItemCount(), reminderAdapter.getPageSize()));
                }
            });
        } else if(sortOrder == 2) {
            reminderAdapter.setRefreshListener(new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    reminderAdapter.requestLoad(recyclerView, reminderService.getPageByMaster(reminderKey, reminderAdapter.getTimeOffset(),
                            reminderAdapter.getItemCount(), reminderAdapter.getPageSize()));
                }
            });
        }

        // The mode is set before the adapter is attached to the list.
        reminderAdapter.setMode(sortOrder);
        recyclerView.setAdapter(reminderAdapter);

        // The constructor requests the first page itself.
        reminderAdapter.getRefreshListener().onLoadMore();
    }

    @Override
    public void onReminderDeleted(Transaction transaction) {
        // The deleted transaction is not used; any deletion only signals a change.
        listener.onChanged();
    }

    @Override
    public void onReminderDoneChanged(boolean done) {}

    public View getRootView() {
        return rootView;
    }

    public ReminderAdapter getAdapter() {
        return reminderAdapter;
    }
}
