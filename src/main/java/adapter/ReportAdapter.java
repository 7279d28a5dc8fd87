/*
 * Shows a list of Span rows as a report table of period, income, outlay and profit, and passes
 * taps on the first three columns to a ReportListener along with the row position. The list is
 * held by reference, so its owner changes it in place and then calls reload to redraw. Rows whose
 * step equals 4 are drawn in bold. The profit column has no click handler.
 */
package adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.listener.ReportListener;
import app.util.AppUtils;
import app.util.ReportLabels;

import net.garvotro.R;
import net.garvotro.app.App;
import net.garvotro.units.Span;

public class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.ReportViewHolder> {
    private List<Span> reports;
    private ReportListener listener;
    private String totalLabel;

    public ReportAdapter(List<Span> reports, ReportListener listener) {
        this.reports = reports;
        this.listener = listener;
        this.totalLabel = App.getAppContext().getResources().getString(R.string.money_report_total);
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a viewholder
    public static class ReportViewHolder extends RecyclerView.ViewHolder {
        public TextView periodField;
        public TextView incomeField;
        public TextView outlayField;
        public TextView profitField;

        public ReportViewHolder(View v) {
            super(v);

            periodField = (TextView) v.findViewById(R.id.periodField);
            incomeField = (TextView) v.findViewById(R.id.incomeField);
            outlayField = (TextView) v.findViewById(R.id.outlayField);
            profitField = (TextView) v.findViewById(R.id.profitField);
        }
    }

    @Override
    public ReportAdapter.ReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new view, which defines the UI of the list item
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recycler_reports, parent, false);

        // Specify an viewHolder to cache view
        ReportViewHolder viewHolder = new ReportViewHolder(v);

        viewHolder.periodField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, and the range check drops clicks from
                // detached holders (position -1) or from rows removed since binding.
                int position = viewHolder.getAdapterPosition();
                if (position >= 0 && position < getItemCount()) {
                    listener.onPeriodClick(position);
                }
            }
        });

        viewHolder.incomeField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = viewHolder.getAdapterPosition();
                if (position >= 0 && position < getItemCount()) {
                    listener.onIncomeClick(position);
                }
            }
        });

        viewHolder.outlayField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = viewHolder.getAdapterPosition();
                if (position >= 0 && position < getItemCount()) {
                    listener.onOutlayClick(position);
                }
            }
        });

        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return reports.size();
    }

    @Override
    public void onBindViewHolder(ReportAdapter.ReportViewHolder holder, int position) {
        Span span = reports.get(position);
        // The row label comes from ReportLabels with the span and the fixed second argument 1.
        String periodName = ReportLabels.getRowLabel(span, 1);

        // Every field is reset to normal first, because a recycled holder may still be bold from a
        // step-4 row.
        holder.periodField.setTypeface(null, Typeface.NORMAL);
        holder.incomeField.setTypeface(null, Typeface.NORMAL);
        holder.outlayField.setTypeface(null, Typeface.NORMAL);
        holder.profitField.setTypeface(null, Typeface.NORMAL);

        if (span.getStep() == 4) {
            holder.periodField.setTypeface(null, Typeface.BOLD);
            holder.incomeField.setTypeface(null, Typeface.BOLD);
            holder.outlayField.setTypeface(null, Typeface.BOLD);
            holder.profitField.setTypeface(null, Typeface.BOLD);
        }

        holder.periodField.setText(periodName);
        // The span's min value is shown as income and its max value as outlay.
        holder.incomeField.setText(AppUtils.formatMoney(span.getMin()));
        holder.outlayField.setText(AppUtils.formatMoney(span.getMax()));
        // Profit is min minus max, computed in doubles. For example, income 1500 and outlay 400
        // show 1100, and an outlay above income gives a negative figure.
        holder.profitField.setText(AppUtils.formatMoney(Double.valueOf(span.getMin().doubleValue() - span.getMax().doubleValue())));
    }

    /**
     * Redraws every row after the presenter refilled the report list in place.
     */
    public void reload() {
        notifyDataSetChanged();
    }
}
