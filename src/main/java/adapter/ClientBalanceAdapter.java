/*
 * Shows a paged list of balance records in a RecyclerView, one row per Record with its date,
 * add-or-remove label, currency, color-coded sum and optional note, plus a progress row for view
 * type 2. Items live in the list inherited from BaseRecyclerAdapter, which the constructor seeds
 * with the first page. Binding a row at or past the end of that list asks the inherited refresh
 * listener for more. The inherited hasMore and loading flags stop that request from being
 * repeated.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import androidx.core.content.ContextCompat;
import app.model.Record;
import net.garvotro.R;
import net.garvotro.app.App;
import app.util.AppUtils;
import app.util.SessionManager;
import app.util.TimeFormatter;

public class ClientBalanceAdapter extends BaseRecyclerAdapter<Record, ClientBalanceAdapter.BalanceViewHolder> {

    /**
     * Holds the row's views. For the progress row (view type 2) every field stays null, so binding
     * must not touch them for that type.
     */
    public static class BalanceViewHolder extends RecyclerView.ViewHolder {
        public TextView dateTimeView;
        public TextView typeView;
        public TextView currencyView;
        public TextView sumView;
        public TextView commentView;
        public LinearLayout commentLayout;

        public BalanceViewHolder(View v, int viewType) {
            super(v);
            if (viewType != 2) { // view type 2 is the loading progress row, it has no fields
                dateTimeView = (TextView) v.findViewById(R.id.dateTimeField);
                typeView = (TextView) v.findViewById(R.id.typeField);
                currencyView = (TextView) v.findViewById(R.id.currencyField);
                sumView = (TextView) v.findViewById(R.id.sumField);
                commentView = (TextView) v.findViewById(R.id.commentField);
                commentLayout = (LinearLayout) v.findViewById(R.id.commentLayout);
            }
        }

    }

    /**
     * First page passed to the constructor, kept so getNewItemCount can subtract its size from the
     * grown list.
     */
    private List<Record> initialItems;
    /**
     * Both colors are resolved once per adapter from the application context rather than on every
     * bind.
     */
    private int incomeColor = ContextCompat.getColor(App.getAppContext(), R.color.colorIncome);
    private int outlayColor = ContextCompat.getColor(App.getAppContext(), R.color.colorOutlay);

    /**
     * Copies the first page into the inherited list only when it is non-empty; items must be
     * non-null because size() is called on it.
     */
    public ClientBalanceAdapter(int pageSize, List<Record> items) {
        super();
        this.pageSize = pageSize;
        initialItems = items;
        if (items.size() > 0) {
            this.getItems().addAll(initialItems);
        }
    }

    /**
     * Counts rows added after construction: with 20 initial records and 45 in the list it returns
     * 25; with no initial records it returns the whole list size.
     */
    public int getNewItemCount() {
        return initialItems.size() > 0 ? this.getItems().size() - initialItems.size() : this.getItems().size();
    }

    @Override
    public ClientBalanceAdapter.BalanceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        if (viewType != 2) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_client_balance, parent, false);
        } else { // if progress bar
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_progress_recycler, parent, false);
        }
        ClientBalanceAdapter.BalanceViewHolder vh = new ClientBalanceAdapter.BalanceViewHolder(v, viewType);
        return vh;
    }

    @Override
    public void onBindViewHolder(BalanceViewHolder holder, int position) {
        // Only data rows are filled here, but the load-more check further down runs for the
        // progress row too.
        if (getItemViewType(position) != 2) {
            Record item = getItems().get(position);
            if (item.getScore() >= 0) {
                holder.typeView.setText(R.string.balance_adding);
            } else {
                holder.typeView.setText(R.string.balance_removing);
            }
            holder.dateTimeView.setText(TimeFormatter.formatDateTime(item.getTime()));
            holder.currencyView.setText(SessionManager.getInstance().getUnitSettings().getCurrency());
            holder.sumView.setText(AppUtils.formatDouble(item.getScore()));
            // A zero score counts as income here, matching the adding label chosen above.
            int color = (item.getScore() >= 0.0) ? incomeColor : outlayColor;
            holder.sumView.setTextColor(color);
            // Both branches set visibility and text because holders are recycled; otherwise a note
            // from a previous record would stay on a row that has none.
            if (!item.getNote().equals("")) {
                holder.commentLayout.setVisibility(View.VISIBLE);
                holder.commentView.setText(item.getNote());
            } else {
                holder.commentLayout.setVisibility(View.GONE);
                holder.commentView.setText("");
            }
        }
        // the last row was reached: ask for the next page
        if (position >= getItems().size() - 1 && hasMore && !loading) {
            // If onLoadMore throws, hasMore is cleared so no later bind retries the request; with
            // a null listener nothing happens and hasMore stays set.
            if (refreshListener != null) {
                try {
                    refreshListener.onLoadMore();
                } catch (Exception e) {
                    hasMore = false;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return getItems().size();
    }

}
