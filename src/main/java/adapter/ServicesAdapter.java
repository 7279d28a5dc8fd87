/*
 * Shows a checkable list of MeasureItem entries in a RecyclerView, where an item's isPaused flag
 * drives the checked look: count badge visible, tinted background and icons. Tapping a row flips
 * that flag on the item and updates the holder directly. The count badge cycles the item's speed
 * from 1 to 10 on tap, or opens ServicesCountDialog on long press. updateTotals rebuilds the
 * count, duration and cost text from speed, limit and weight each time the speed changes. The list
 * is supplied through setServices and changed only through its items.
 */
package adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import listeners.ResultCallback;
import androidx.core.content.ContextCompat;
import app.model.MeasureItem;
import net.garvotro.R;
import net.garvotro.app.App;
import net.garvotro.dialogs.ServicesCountDialog;
import app.ui.BaseActivity;
import app.util.AppUtils;
import app.util.SessionManager;
import app.util.TimeFormatter;

public class ServicesAdapter extends RecyclerView.Adapter<ServicesAdapter.ServiceViewHolder> {

    public static class ServiceViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView costView;
        public TextView timeView;
        public CheckBox checkBox;
        public LinearLayout rootLayout;
        public LinearLayout checkBoxLayout;
        public LinearLayout countLayout;
        public TextView countView;
        public ImageView moneyIcon;
        public ImageView timeIcon;
        public View colorView;

        /**
         * Looks up every row view once; colorView is kept as a plain View because only its
         * background is set.
         */
        public ServiceViewHolder(View v) {
            super(v);
            nameView = (TextView) v.findViewById(R.id.nameField);
            costView = (TextView) v.findViewById(R.id.costField);
            timeView = (TextView) v.findViewById(R.id.timeField);
            checkBox = (CheckBox) v.findViewById(R.id.checkBox);
            rootLayout = (LinearLayout) v.findViewById(R.id.rootLayout);
            checkBoxLayout = (LinearLayout) v.findViewById(R.id.checkBoxLayout);
            countLayout = (LinearLayout) v.findViewById(R.id.countLayout);
            countView = (TextView) v.findViewById(R.id.countField);
            moneyIcon = (ImageView) v.findViewById(R.id.moneyImage);
            timeIcon = (ImageView) v.findViewById(R.id.timeImage);
            colorView = v.findViewById(R.id.colorView);


        }
    }

    /**
     * Must be set through setServices before the RecyclerView asks for the item count, since
     * getItemCount reads it without a null check.
     */
    List<MeasureItem> services;
    /**
     * Activity used as the parent for the count dialog.
     */
    BaseActivity host;
    /**
     * Currency is read once at construction, so a later settings change does not reach this
     * adapter.
     */
    private String currency;

    public ServicesAdapter(BaseActivity host) {
        super();
        this.host = host;
        this.currency = SessionManager.getInstance().getUnitSettings().getCurrency();
    }

    /**
     * Rebuilds the three totals from speed: e.g. speed 3, limit 30 and weight 150 give count 3,
     * duration formatDuration(90) and cost formatDouble(450). With a secondary price of 100 the
     * cost gains " (300*)", and the currency is appended last.
     */
    final void updateTotals(ServiceViewHolder holder, MeasureItem item) {
        holder.countView.setText(String.valueOf(item.getSpeed()));
        holder.timeView.setText(TimeFormatter.formatDuration(item.getSpeed() * item.getLimit()));
        String value = AppUtils.formatDouble(item.getWeight() * item.getSpeed());
        if (item.getUnitSettings().hasSecondaryPrice()) {
            value += " (" + AppUtils.formatDouble(item.getUnitSettings().getFilter().getAmount() * item.getSpeed()) + "*)";
        }
        value += " " + currency;
        holder.costView.setText(value);
    }

    @Override
    public void onBindViewHolder(ServiceViewHolder holder, int position) {
        final int p = position;
        final MeasureItem item = services.get(p);

        // The same local is reused, first as the name TextView and later as the color swatch.
        View textView = holder.nameView;
        ((TextView) textView).setText(item.getCode());
        updateTotals(holder, item);

        textView = holder.colorView;
        // getQuantity() is passed as an ARGB color int for the swatch.
        textView.setBackgroundColor(item.getQuantity());

        // Bind restores the badge listeners for checked items because the row-click handler sets
        // them only on the holder it touched, and that holder may be rebound to another item.
        if (item.isPaused()) {
            holder.countLayout.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(true);
            holder.countView.setText(String.valueOf(item.getSpeed()));
            holder.rootLayout.setBackgroundColor(ContextCompat.getColor(App.getAppContext(), R.color.colorServiceEnabledBackground));
            holder.moneyIcon.setColorFilter(ContextCompat.getColor(App.getAppContext(), R.color.colorServiceEnabledIcons));
            holder.timeIcon.setColorFilter(ContextCompat.getColor(App.getAppContext(), R.color.colorServiceEnabledIcons));

            holder.countLayout.setOnClickListener(new View.OnClickListener() {
                                                      @Override
                                                      public void onClick(View v) {
                                                          // Wraps 10 back to 1, e.g. speed 10 becomes 1 while
                                                          // speed 4 becomes 5.
                                                          int value = item.getSpeed() + 1;
                                                          if (value > 10) {
                                                              value = 1;
                                                          }
                                                          item.setSpeed(value);
                                                          updateTotals(holder, item);
                                                      }
                                                  }
            );
            holder.countLayout.setOnLongClickListener(
                    new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // The dialog starts from the current speed; its result replaces the
                            // speed without applying the 1-to-10 wrap used by a tap.
                            ServicesCountDialog dlg = new ServicesCountDialog(host, item.getSpeed(), new ResultCallback<Integer>() {
                                @Override
                                public void onResult(Integer result) {
                                    item.setSpeed(result);
                                    updateTotals(holder, item);
                                }
                            });
                            dlg.showWithSoftInput();
                            // Returning true consumes the long press so the click listener does
                            // not also fire.
                            return true;
                        }
                    }
            );

        } else {
            holder.checkBox.setChecked(false);
            holder.countLayout.setVisibility(View.GONE);
            holder.rootLayout.setBackgroundColor(Color.WHITE);
            // Unchecked rows hide the badge and drop its tap handler, so a recycled view does not
            // change another item's speed.
            holder.countLayout.setOnClickListener(null);
            holder.moneyIcon.setColorFilter(ContextCompat.getColor(App.getAppContext(), R.color.colorServiceDisabledIcons));
            holder.timeIcon.setColorFilter(ContextCompat.getColor(App.getAppContext(), R.color.colorServiceDisabledIcons));
        }
    }

    @Override
    public ServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_dialog_services, parent, false);
        final ServiceViewHolder holder = new ServiceViewHolder(v);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against NO_POSITION; the item is read from services at tap time, so the
                // click follows the holder's current binding.
                int p = holder.getAdapterPosition();
                if (p >= 0 && p < getItemCount()) {
                    final MeasureItem item = services.get(p);
                    // An unpaused item becomes checked: the view is updated first, then
                    // setPaused(true) records the choice on the item so later binds redraw it the
                    // same way.
                    if (!item.isPaused()) {
                        holder.countLayout.setVisibility(View.VISIBLE);
                        holder.checkBox.setChecked(true);
                        holder.countView.setText(String.valueOf(item.getSpeed()));
                        holder.rootLayout.setBackgroundColor(ContextCompat.getColor(App.getAppContext(), R.color.colorServiceEnabledBackground));
                        holder.moneyIcon.setColorFilter(ContextCompat.getColor(App.getAppContext(), R.color.colorServiceEnabledIcons));
                        holder.timeIcon.setColorFilter(ContextCompat.getColor(App.getAppContext(), R.color.colorServiceEnabledIcons));

                        item.setPaused(true);

                        holder.countLayout.setOnClickListener(new View.OnClickListener() {
                                                                  @Override
                                                                  public void onClick(View v) {
                                                                      int value = item.getSpeed() + 1;
                                                                      if (value > 10) {
                                                                          value = 1;
                                                                      }
                                                                      item.setSpeed(value);
                                                                      updateTotals(holder, item);
                                                                  }
                                                              }
                        );

                        holder.countLayout.setOnLongClickListener(
                                new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View v) {
                                        ServicesCountDialog dlg = new ServicesCountDialog(host, item.getSpeed(), new ResultCallback<Integer>() {
                                            @Override
                                            public void onResult(Integer result) {
                                                item.setSpeed(result);
                                                updateTotals(holder, item);
                                            }
                                        });
                                        dlg.showWithSoftInput();
                                        return true;
                                    }
                                }
                        );

                    } else {
                        holder.countLayout.setVisibility(View.GONE);
                        holder.checkBox.setChecked(false);
                        // Unchecking calls resetState and then refreshes the totals, so the badge
                        // and cost text show whatever values resetState leaves.
                        item.resetState();
                        updateTotals(holder, item);
                        holder.countLayout.setOnClickListener(null);
                        holder.rootLayout.setBackgroundColor(Color.WHITE);
                        holder.moneyIcon.setColorFilter(ContextCompat.getColor(App.getAppContext(), R.color.colorServiceDisabledIcons));
                        holder.timeIcon.setColorFilter(ContextCompat.getColor(App.getAppContext(), R.color.colorServiceDisabledIcons));
                    }
                }
            }
        });

        return holder;
    }

    /**
     * Stores the list reference without any notify call, so a caller that changes the list after
     * attachment must notify the adapter itself.
     */
    public void setServices(List<MeasureItem> items) {
        services = items;
    }

    @Override
    public int getItemCount() {
        return services.size();
    }
}
