/*
 * Lists the presenter's payments as income or outlay rows and forwards taps and long presses to
 * MoneyActivity by position. Binding looks up each payment's category by its ref. It uses the
 * presenter's item map when the payment has an item and a count other than 2, and the slot lookup
 * otherwise, with a white swatch and blank name when no slot matches. The presenter owns the list,
 * so the activity changes it and then calls refresh.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;
import listeners.ItemClickListener;
import listener.ItemLongClickListener;
import app.model.MeasureItem;
import app.model.Payment;
import app.model.Slot;
import app.presenter.LedgerPresenter;
import app.util.AppUtils;
import app.util.SessionManager;
import app.util.TimeFormatter;
import net.garvotro.MoneyActivity;
import net.garvotro.R;
import net.garvotro.app.App;

/**
 * Класс MoneyRecordAdapter является адаптером для RecyclerView, отображающим в виде списка расходы или доходы согласно заданным правилам
 */
public class MoneyRecordAdapter extends RecyclerView.Adapter<MoneyRecordAdapter.MoneyRecordViewHolder> {


    public static class MoneyRecordViewHolder extends RecyclerView.ViewHolder {

        public TextView dateTimeText;
        public TextView categoryText;
        public TextView currencyText;
        public TextView sumText;
        public TextView commentText;
        public LinearLayout rootLayout;
        public LinearLayout colorView;
        public LinearLayout commentLayout;

        public MoneyRecordViewHolder(View itemView) {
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

    /**
     * Resolved once per adapter and chosen per row by the payment's count.
     */
    private int incomeColor = ContextCompat.getColor(App.getAppContext(), R.color.colorIncome);
    private int outlayColor = ContextCompat.getColor(App.getAppContext(), R.color.colorOutlay);
    private ItemClickListener clickListener;
    private ItemLongClickListener longClickListener;
    private LedgerPresenter source;

    /**
     * The activity serves as both listeners, so it must implement ItemClickListener and
     * ItemLongClickListener.
     */
    public MoneyRecordAdapter(LedgerPresenter presenter, MoneyActivity activity) {
        source = presenter;
        clickListener = activity;
        longClickListener = activity;
    }

    @Override
    public void onBindViewHolder(final MoneyRecordViewHolder holder, int position) {
        // Position indexes the presenter's payment list directly; that list must not change size
        // without a refresh.
        final Payment p = source.getPayments().get(position);

        if (p.getItem() != null && p.getCount() != 2) {
            // The item's quantity is used as the swatch color and its code as the label.
            MeasureItem item = source.getItemsById().get(p.getRef());
            holder.colorView.setBackgroundColor(item.getQuantity());
            holder.categoryText.setText(item.getCode());

        } else {
            Slot budget = source.getSlots().get(p.getRef());
            // если категория записи найдена
            if (budget != null) {
                // The slot's getSlotDate value is used as the swatch color.
                holder.colorView.setBackgroundColor(budget.getSlotDate());
                holder.categoryText.setText(budget.getSlotName());
                // если категории нет
            } else {
                // Both the swatch and the name are reset rather than skipped, because a recycled
                // holder would otherwise keep the previous payment's category.
                holder.colorView.setBackgroundColor(App.getAppContext().getResources().getColor(R.color.colorWhite));
                holder.categoryText.setText("");
            }
        }
        holder.dateTimeText.setText(TimeFormatter.formatDateTime(p.getStamp()));
        holder.currencyText.setText(SessionManager.getInstance().getUnitSettings().getCurrency());
        holder.sumText.setText(AppUtils.formatDouble(p.getAmount()));
        // Count 1 gets the income color and any other count the outlay color.
        int textColor = (p.getCount() == 1) ? incomeColor : outlayColor;
        holder.sumText.setTextColor(textColor);
        // An empty tag hides the comment area and clears its text, so a recycled row shows no
        // stale comment.
        if (!p.getTag().equals("")) {
            holder.commentLayout.setVisibility(View.VISIBLE);
            holder.commentText.setText(p.getTag());
        } else {
            holder.commentLayout.setVisibility(View.GONE);
            holder.commentText.setText("");
        }
    }

    @Override
    public MoneyRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recycler_money, parent, false);

        final MoneyRecordViewHolder holder = new MoneyRecordViewHolder(view);

        // настройка нажатий на элементы списка
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A negative or stale position is ignored, so the activity only receives indexes
                // that are inside the current list.
                int i = holder.getAdapterPosition();
                if (i >= 0 && i < getItemCount()) {
                    clickListener.onItemClick(i);
                }
            }
        });

        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The long press uses the same bounds check before handing the position to the
                // activity.
                int i = holder.getAdapterPosition();
                if (i >= 0 && i < getItemCount()) {
                    longClickListener.onItemLongClick(i);
                }
                // Returning true consumes the long press, so the click listener does not also
                // fire on release.
                return true;
            }
        });

        return holder;
    }

    @Override
    public int getItemCount() {
        return source.getPayments().size();
    }

    /**
     * Redraws every row after the caller changed the data.
     */
    public void refresh() {
        notifyDataSetChanged();
    }
}
