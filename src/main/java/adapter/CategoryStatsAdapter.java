/*
 * Shows one row per tally from the LedgerPresenter. Each row has the tally's share of the income
 * or outlay total as a colored percentage, its note and count, the amount, and the presenter's
 * date range. Every value is read from the presenter at bind time, so the caller changes the
 * presenter's data first and then calls refresh to redraw.
 */
package adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;
import app.presenter.LedgerPresenter;
import app.util.AppUtils;
import app.util.SessionManager;
import net.garvotro.R;
import net.garvotro.app.App;
import net.garvotro.units.Tally;

public class CategoryStatsAdapter extends RecyclerView.Adapter<CategoryStatsAdapter.CategoryStatsViewHolder> {

    /**
     * Holds the views of one item_recycler_money row; this adapter fills only the swatch,
     * category, date, currency and sum views.
     */
    public static class CategoryStatsViewHolder extends RecyclerView.ViewHolder {

        public TextView dateTimeText;
        public TextView categoryText;
        public TextView currencyText;
        public TextView sumText;
        public TextView commentText;
        public LinearLayout rootLayout;
        public LinearLayout colorView;
        public LinearLayout commentLayout;

        public CategoryStatsViewHolder(View itemView) {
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
     * Both colors are resolved once per adapter from the application context and color the sum
     * according to the presenter's type.
     */
    private int incomeColor = ContextCompat.getColor(App.getAppContext(), R.color.colorIncome);
    private int outlayColor = ContextCompat.getColor(App.getAppContext(), R.color.colorOutlay);
    private LedgerPresenter source;

    public CategoryStatsAdapter(LedgerPresenter presenter) {
        source = presenter;
    }

    @Override
    public void onBindViewHolder(final CategoryStatsViewHolder holder, int position) {
        // The row index goes straight into the presenter's tally list, so that list must stay in
        // step with getItemCount until the next refresh.
        Tally tally = source.getTallies().get(position);
        Double sum = tally.getAmount();
        int type = source.getType();
        // Type 1 uses the income sum as the whole, and any other type uses the outlay sum.
        Double percentage1 = (type == 1) ? source.getIncomeSum() : source.getOutlaySum();
        // Example: an amount of 25 against a total of 200 gives 100 * 25 / 200 = 12.5 before
        // roundTo1Decimal is applied.
        Double percentage = AppUtils.roundTo1Decimal(100 * sum / percentage1);

        String str = percentage + "% " + tally.getNote() + " (" + tally.getCount() + ")";
        SpannableString string = new SpannableString(str);
        // Only the percentage and its sign take the tally's color: for 12.5 the text "12.5%" is 5
        // characters long, so indices 0 to 5 are colored and the note and count stay plain.
        string.setSpan(new ForegroundColorSpan(tally.getLimit()), 0, ((percentage + "%").length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The tally's getLimit value is used as a color int here and in the span above.
        holder.colorView.setBackgroundColor(tally.getLimit());
        holder.categoryText.setText(string);
        // Every row shows the same presenter-wide date range rather than a date of its own.
        holder.dateTimeText.setText(source.getDateRangeText());
        holder.currencyText.setText(SessionManager.getInstance().getUnitSettings().getCurrency());
        holder.sumText.setText(AppUtils.formatDouble(sum));
        // Type is read again here; 1 gives the income color and anything else the outlay color.
        int textColor = (source.getType() == 1) ? incomeColor : outlayColor;
        holder.sumText.setTextColor(textColor);
    }

    @Override
    public CategoryStatsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recycler_money, parent, false);
        return new CategoryStatsViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return source.getTallies().size();
    }

    /**
     * Redraws every row after the caller changed the data.
     */
    public void refresh() {
        notifyDataSetChanged();
    }
}
