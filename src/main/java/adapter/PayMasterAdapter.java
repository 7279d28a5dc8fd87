/*
 * Shows orders (masters) for payment, each with a checkbox bound to the order's dirty flag.
 * Checked rows show the new paid-until date; unchecked rows show their current state. The new date
 * adds payDay months to today, or to the current due date if that is later. The list starts empty
 * and is replaced as a whole by setMasters. setPayDay changes the period, and both setters redraw
 * every row. Toggling is wired only when more than one order is loaded, and each change is
 * reported to the pay listener with the row's position.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import hirondelle.date4j.DateTime;
import net.garvotro.R;
import net.garvotro.app.App;
import listeners.ItemClickListener;
import app.model.Order;
import app.util.TimeFormatter;

public class PayMasterAdapter extends RecyclerView.Adapter<PayMasterAdapter.PayMasterViewHolder> {

    private ItemClickListener payListener;
    /**
     * Starts empty, so getItemCount returns 0 until setMasters is called.
     */
    private List<Order> masters = new ArrayList<>();
    /**
     * Number of months to add: it is passed as the months argument of date4j's DateTime.plus in
     * buildPayText.
     */
    private Integer payDay;

    public PayMasterAdapter(Integer payDay, ItemClickListener payListener) {
        this.payDay = payDay;
        this.payListener = payListener;
    }

    /**
     * Local midnight today is read as a UTC instant, which gives the same calendar date in UTC. A
     * due date before that, or no due date (isDueNever), is replaced by today. Then payDay months
     * are added, and DayOverflow.LastDay clamps the day to the end of a shorter month. For
     * example, the 31st plus one month becomes that month's last day rather than spilling into the
     * next month.
     */
    private String buildPayText(Order master) {
        Long nowInUtcMillis = DateTime.now(TimeZone.getDefault())
                .getStartOfDay().getMilliseconds(TimeZone.getTimeZone("UTC"));
        // the new period starts today unless the master is already paid beyond today
        DateTime paidToDate = DateTime.forInstant(
                master.isDueNever() || master.getDueDateRaw() < nowInUtcMillis ?
                        nowInUtcMillis : master.getDueDateRaw(), TimeZone.getTimeZone("UTC"))
                .plus(
                        0, payDay, 0, 0, 0, 0, 0,
                        DateTime.DayOverflow.LastDay);
        final String payToText = App.getAppContext().getResources().getString(R.string.pay_new_date)
                + " " + TimeFormatter.formatDate(paidToDate.getMilliseconds(TimeZone.getTimeZone("UTC")));
        return payToText;
    }

    @Override
    public void onBindViewHolder(PayMasterViewHolder holder, int position) {
        Order master = masters.get(position);
        holder.nameView.setText(master.getCustomerId());
        // Checked rows show the new date in the accent colour. The checkbox column is hidden when
        // the list holds a single order; in that case onCreateViewHolder wires no toggling either.
        if (master.isDirty()) {
            holder.checkBox.setChecked(true);
            holder.payToView.setTextColor(
                    App.getAppContext().getResources().getColor(R.color.colorAccent));
            holder.payToView.setText(buildPayText(master));
            if (masters.size() == 1) {
                holder.checkBoxLayout.setVisibility(View.GONE);
            }
        } else {
            // Unchecked rows show the not-selected note, then either the test-period text when
            // there is no due date or the current paid-to date.
            holder.checkBox.setChecked(false);
            holder.payToView.setTextColor(
                    App.getAppContext().getResources().getColor(R.color.defaultTextColorGrey));
            holder.payToView.setText(R.string.pay_not_selected_master);
            if (master.isDueNever()) {
                holder.payToView.append(
                        ". " + App.getAppContext().getResources().getString(R.string.pay_test_period)
                                + ".");
            } else {
                holder.payToView.append(
                        ". " + App.getAppContext().getResources().getString(R.string.pay_profile_paid_to_short)
                                + " " + TimeFormatter.formatDate(master.getDueDateRaw()));
            }
        }
    }

    @Override
    public PayMasterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_recycler_master_pay, parent, false);
        final PayMasterViewHolder holder = new PayMasterViewHolder(view);
        // The size is checked when the holder is inflated. Holders created while the list had only
        // one order keep no click or checkbox listener.
        if (masters.size() > 1) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (position < 0 || position >= getItemCount()) {
                        return;
                    }
                    Order master = masters.get(position);
                    // A tap flips the box relative to the stored flag. The change then runs
                    // through the checkbox listener below.
                    holder.checkBox.setChecked(!master.isDirty());
                }
            });
            // Repeats the bind-time text logic for the new state, so the row updates without a
            // rebind. setChecked in onBindViewHolder also triggers this listener whenever a
            // recycled box's state differs, which stores the same flag again and reports the
            // position.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean state) {
                    int position = holder.getAdapterPosition();
                    if (position < 0 || position >= getItemCount()) {
                        return;
                    }
                    Order master = masters.get(position);
                    master.setDirty(state);
                    if (master.isDirty()) {
                        holder.payToView.setTextColor(
                                App.getAppContext().getResources().getColor(R.color.colorAccent));
                        holder.payToView.setText(buildPayText(master));
                    } else {
                        holder.payToView.setTextColor(
                                App.getAppContext().getResources().getColor(R.color.defaultTextColorGrey));
                        holder.payToView.setText(R.string.pay_not_selected_master);
                        if (master.isDueNever()) {
                            holder.payToView.append(
                                    ". " + App.getAppContext().getResources().getString(R.string.pay_test_period)
                                            + ".");
                        } else {
                            holder.payToView.append(
                                    ". " + App.getAppContext().getResources().getString(R.string.pay_profile_paid_to_short)
                                            + " " + TimeFormatter.formatDate(master.getDueDateRaw()));
                        }
                    }
                    // Reported after the flag and text are updated, with the current adapter
                    // position.
                    if (payListener != null) {
                        payListener.onItemClick(position);
                    }
                }
            });
        }
        return holder;
    }

    /**
     * Keeps the given list reference as it is and redraws all rows.
     */
    public void setMasters(List<Order> masters) {
        this.masters = masters;
        notifyDataSetChanged();
    }

    public void setPayDay(Integer payDay) {
        this.payDay = payDay;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return masters.size();
    }

    public static class PayMasterViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView payToView;
        public LinearLayout checkBoxLayout;
        public CheckBox checkBox;

        public PayMasterViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.nameField);
            payToView = (TextView) itemView.findViewById(R.id.payToField);
            checkBoxLayout = (LinearLayout) itemView.findViewById(R.id.checkBoxLayout);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
        }
    }
}
