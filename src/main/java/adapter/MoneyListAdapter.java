/*
 * Shows a list of payments supplied through setItems. Each row has a category color and name, date
 * and time, currency, amount colored as income or outlay, and an optional comment. Category data
 * is looked up at bind time in the ReportsPresenter's maps, keyed by the payment's ref: item
 * payments use the stats map, and the rest use the units-by-id map.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;
import app.model.MeasureItem;
import app.model.Payment;
import app.model.Slot;
import app.presenter.ReportsPresenter;
import app.util.AppUtils;
import app.util.SessionManager;
import app.util.TimeFormatter;
import net.garvotro.R;
import net.garvotro.app.App;

public class MoneyListAdapter extends RecyclerView.Adapter<MoneyListAdapter.MoneyListViewHolder> {

    public static class MoneyListViewHolder extends RecyclerView.ViewHolder {
        public TextView dateTimeText;
        public TextView categoryText;
        public TextView currencyText;
        public TextView sumText;
        public TextView commentText;
        public LinearLayout rootLayout;
        public LinearLayout colorView;
        public LinearLayout commentLayout;

        public MoneyListViewHolder(View itemView) {
            super(itemView);
            dateTimeText = (TextView) itemView.findViewById(R.id.dateTimeField);
            categoryText = (TextView) itemView.findViewById(R.id.categoryField);
            currencyText = (TextView) itemView.findViewById(R.id.currencyField);
            sumText = (TextView) itemView.findViewById(R.id.sumField);
            commentText = (TextView) itemView.findViewById(R.id.commentField);
            rootLayout = itemView.findViewById(R.id.rootLayout);
            colorView = itemView.findViewById(R.id.colorView);
            commentLayout = itemView.findViewById(R.id.commentLayout);
        }
    }

    private int incomeColor = ContextCompat.getColor(App.getAppContext(), R.color.colorIncome);
    private int outlayColor = ContextCompat.getColor(App.getAppContext(), R.color.colorOutlay);
    /**
     * Used only for category lookups; the rows themselves come from items.
     */
    private ReportsPresenter source;
    /**
     * Starts empty, so getItemCount returns 0 until the first setItems.
     */
    private List<Payment> items;

    public MoneyListAdapter(ReportsPresenter source) {
        this.items = new ArrayList<>();
        this.source = source;
    }

    /**
     * Stores the given list reference and redraws every row, so later changes to that list also
     * need a redraw.
     */
    public void setItems(List<Payment> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(MoneyListViewHolder holder, int position) {
        Payment p = items.get(position);

        // A payment with an item and a count other than 2 is drawn from its MeasureItem, whose
        // quantity serves as the color and whose code serves as the label. Every other payment,
        // including any with count 2, uses its slot.
        if (p.getItem() != null && p.getCount() != 2) {
            MeasureItem item = source.getStatsMap().get(p.getRef());
            holder.colorView.setBackgroundColor(item.getQuantity());
            holder.categoryText.setText(item.getCode());
        } else {
            // The slot's getSlotDate value is used as the swatch color.
            Slot slot = source.getUnitsById().get(p.getRef());
            holder.colorView.setBackgroundColor(slot.getSlotDate());
            holder.categoryText.setText(slot.getSlotName());
        }
        holder.dateTimeText.setText(TimeFormatter.formatDateTime(p.getStamp()));
        holder.currencyText.setText(SessionManager.getInstance().getUnitSettings().getCurrency());
        holder.sumText.setText(AppUtils.formatDouble(p.getAmount()));
        // Count 1 gets the income color and any other count the outlay color.
        int textColor = (p.getCount() == 1) ? incomeColor : outlayColor;
        holder.sumText.setTextColor(textColor);
        // An empty tag hides the comment area; the text is also cleared so a recycled row shows no
        // old comment.
        if (!p.getTag().equals("")) {
            holder.commentLayout.setVisibility(View.VISIBLE);
            holder.commentText.setText(p.getTag());
        } else {
            holder.commentLayout.setVisibility(View.GONE);
            holder.commentText.setText("");
        }
    }

    @Override
    public MoneyListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recycler_money, parent, false);
        return new MoneyListViewHolder(view);
    }
}
