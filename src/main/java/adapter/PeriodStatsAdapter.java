/*
 * Shows one row per tally from the ReportsPresenter for a single period. Each row has its
 * percentage of a total taken from the Span, a colored note and count, the amount, and the
 * period's date range. The type and the Span are fixed at construction, while the tallies are read
 * from the presenter on every bind. Row taps go to the listener by position.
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
import listeners.ItemClickListener;
import app.presenter.ReportsPresenter;
import app.util.AppUtils;
import app.util.SessionManager;
import app.util.TimeFormatter;
import net.garvotro.R;
import net.garvotro.app.App;
import net.garvotro.units.Span;
import net.garvotro.units.Tally;

public class PeriodStatsAdapter extends RecyclerView.Adapter<PeriodStatsAdapter.PeriodStatsViewHolder> {

    public static class PeriodStatsViewHolder extends RecyclerView.ViewHolder {

        public TextView dateTimeText;
        public TextView categoryText;
        public TextView currencyText;
        public TextView sumText;
        public TextView commentText;
        public LinearLayout rootLayout;
        public LinearLayout colorView;
        public LinearLayout commentLayout;

        public PeriodStatsViewHolder(View itemView) {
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
    private ReportsPresenter source;
    private ItemClickListener clickListener;
    /**
     * Supplies both the total for percentages (getMin for type 1, getMax otherwise) and the start
     * and end dates shown on every row.
     */
    private Span stats;
    /**
     * 1 selects getMin as the total and the income color; any other value selects getMax and the
     * outlay color.
     */
    private int type;

    public PeriodStatsAdapter(ReportsPresenter presenter, int type, Span stats, ItemClickListener listener) {
        source = presenter;
        this.type = type;
        this.stats = stats;
        this.clickListener = listener;
    }

    @Override
    public PeriodStatsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recycler_money, parent, false);

        final PeriodStatsViewHolder holder = new PeriodStatsViewHolder(view);

        // настройка нажатий на элементы списка
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int i = holder.getAdapterPosition();
                // A negative or stale position is ignored, so the listener only gets indexes
                // inside the presenter's unit list.
                if (i >= 0 && i < getItemCount()) {
                    clickListener.onItemClick(i);
                }
            }
        });

        return holder;
    }

    @Override
    public int getItemCount() {
        return source.getUnits().size();
    }

    @Override
    public void onBindViewHolder(PeriodStatsViewHolder holder, int position) {
        // Position indexes the presenter's unit list directly, the same list getItemCount
        // measures.
        Tally tally = source.getUnits().get(position);
        Double sum = tally.getAmount();
        int t = type;
        Double percentage1 = (t == 1) ? stats.getMin() : stats.getMax();
        // Example: an amount of 30 against a total of 120 gives 100 * 30 / 120 = 25.0 before
        // roundTo1Decimal is applied.
        Double percentage = AppUtils.roundTo1Decimal(100 * sum / percentage1);

        String str = percentage + "% " +  tally.getNote() + " (" + tally.getCount() + ")";
        SpannableString string = new SpannableString(str);
        // Only the percentage and its sign take the tally's color: "25.0%" is 5 characters long,
        // so indices 0 to 5 are colored and the rest stays plain.
        string.setSpan(new ForegroundColorSpan(tally.getLimit()), 0, ((percentage + "%").length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The tally's getLimit value is used as a color int for the swatch and the span.
        holder.colorView.setBackgroundColor(tally.getLimit());
        holder.categoryText.setText(string);
        // Start and end are turned into long values before formatting, and the same range appears
        // on every row.
        String dateString = TimeFormatter.formatCustomDate(stats.getStart().longValue()) + " - " + TimeFormatter.formatCustomDate(stats.getEnd().longValue());
        holder.dateTimeText.setText(dateString);
        holder.currencyText.setText(SessionManager.getInstance().getUnitSettings().getCurrency());
        holder.sumText.setText(AppUtils.formatDouble(sum));
        // Uses the fixed type, as the total choice above does, so the color and the divisor always
        // agree.
        int textColor = (this.type == 1) ? incomeColor : outlayColor;
        holder.sumText.setTextColor(textColor);
    }
}
