/*
 * Binds a paged list of appointment records into rows that show the date, time, weekday and
 * optional week number, the described services, a client or master name, an online badge, a
 * status, and income, outlay and profit. Lookup stores and display settings are read once from
 * SessionManager in the constructor, so later changes to those settings need a new adapter. Rows
 * of view type 2 are a loading indicator with nothing bound. Binding the last row asks the
 * inherited refreshListener for the next page, guarded by the hasMore and loading flags from
 * BaseRecyclerAdapter.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.TimeZone;

import androidx.core.content.ContextCompat;
import app.db.provider.ClientRepository;
import app.db.provider.ItemCache;
import app.db.provider.MasterRepository;
import app.model.ClientProfile;
import app.model.ItemRecord;
import app.model.Order;
import app.util.AppUtils;
import app.util.SessionManager;
import app.util.TimeFormatter;
import hirondelle.date4j.DateTime;
import listeners.ItemClickListener;
import net.garvotro.R;
import net.garvotro.app.App;

public class EventListAdapter extends BaseRecyclerAdapter<ItemRecord, EventListAdapter.EventViewHolder> {
    private ClientRepository clientStore;
    private MasterRepository masterStore;
    private ItemCache serviceStore;
    private ItemClickListener clickListener;
    private boolean showDayName;
    private String shortWeekLabel;
    private String[] weekDayNames;
    /**
     * Chooses the name line. A value of 1 shows the client found by the record's title, and 2
     * shows the master found by its owner id. Any other value leaves the name text untouched.
     */
    private int listType;

    public static class EventViewHolder extends RecyclerView.ViewHolder {
        public TextView dateTimeText;
        public TextView nameText;
        public TextView servicesText;
        public FrameLayout container;
        public TextView statusText;
        public TextView incomeText;
        public TextView outlayText;
        public TextView profitText;
        public FrameLayout onlineBadge;

        public EventViewHolder(View itemView, int viewType) {
            super(itemView);

            // Holders for view type 2 use the progress layout, so all their fields stay null and
            // no code may touch them.
            if (viewType != 2) {
                container = (FrameLayout) itemView.findViewById(R.id.rootLayout);
                dateTimeText = (TextView) itemView.findViewById(R.id.dateTimeField);
                statusText = (TextView) itemView.findViewById(R.id.statusField);
                nameText = (TextView) itemView.findViewById(R.id.nameField);
                servicesText = (TextView) itemView.findViewById(R.id.servicesField);
                incomeText = (TextView) itemView.findViewById(R.id.incomeSumField);
                outlayText = (TextView) itemView.findViewById(R.id.outlaySumField);
                profitText = (TextView) itemView.findViewById(R.id.profitSumField);
                onlineBadge = (FrameLayout) itemView.findViewById(R.id.onlineBadge);
            }
        }
    }

    public EventListAdapter(int pageSize, ItemClickListener clickListener, int listType) {
        super();

        this.clientStore = SessionManager.getInstance().getDepartmentCache();
        this.masterStore = SessionManager.getInstance().getUserCache();
        this.serviceStore = SessionManager.getInstance().getTimeFormatter();

        // The unit setting's isLocked flag decides whether a week-number suffix follows the date
        // on every row.
        this.showDayName = SessionManager.getInstance().getUnitSettings().isLocked();
        this.shortWeekLabel = App.getAppContext().getResources().getString(R.string.string_short_week);
        // Weekday names are capitalized once here instead of on each bind.
        this.weekDayNames = AppUtils.capitalizeAll(App.getAppContext().getResources().getStringArray(R.array.nameOfWeekDay));

        this.pageSize = pageSize;
        this.clickListener = clickListener;
        this.listType = listType;
    }

    @Override
    public void onBindViewHolder(final EventViewHolder holder, int position) {
        if (getItemViewType(position) == 2) {
            // строка с индикатором загрузки, заполнять нечего
        } else {
            ItemRecord event = this.getItems().get(position);

            // Units are parsed lazily on the first bind and kept on the record, so later binds
            // reuse them.
            if (event.getUnits() == null) {
                event.parseUnits();
            }

            // The timestamp is read in UTC, so the weekday and week number come from its stored
            // wall-clock fields and not from the device zone.
            DateTime eventStart = DateTime.forInstant(event.getTimestamp(), TimeZone.getTimeZone("UTC"));

            String weekOfYear;
            if (! this.showDayName) {
                weekOfYear = "";
            } else {
                // For week 12 the suffix is " (", the short week label, " 12)", placed after the
                // weekday name.
                weekOfYear = " (" + this.shortWeekLabel + " " + AppUtils.weekOfYear(eventStart) + ")";
            }

            // The day name comes from indexing with getWeekDay, so the array must cover every
            // value it returns.
            String dateTimeString = TimeFormatter.formatDate(event.getTimestamp()) + " "
                    + TimeFormatter.formatTime(event.getCount()) + ", "
                    + this.weekDayNames[eventStart.getWeekDay()] + weekOfYear;
            holder.dateTimeText.setText(dateTimeString);

            // describeUnits turns the parsed units into the service line. A non-empty label is
            // then appended in parentheses after it.
            String serviceName = this.serviceStore.describeUnits(event.getUnits());

            if (! event.getLabel().isEmpty()) {
                serviceName += " (" + event.getLabel() + ")";
            }

            holder.servicesText.setText(serviceName);

            if (this.listType == 1) {
                holder.nameText.setText(App.getAppContext().getResources().getString(R.string.string_client) + ": " + ((ClientProfile) this.clientStore.getClientsById().get(event.getTitle())).getFullName());
            } else if (listType == 2) {
                holder.nameText.setText(App.getAppContext().getResources().getString(R.string.string_master) + ": " + ((Order) this.masterStore.getMastersById().get(event.getOwnerId())).getCustomerId());
            }

            // Mode 1 shows the online badge. Every other mode hides it, which also clears a badge
            // left over from a recycled row.
            if (event.getMode() == 1) {
                holder.onlineBadge.setVisibility(View.VISIBLE);
            } else {
                holder.onlineBadge.setVisibility(View.GONE);
            }

            // getEnd is in minutes and is turned into milliseconds, so 90 adds 5,400,000 ms. The
            // UTC wall-clock end is then read back in the device zone, which gives the local
            // instant at which the visit ends.
            DateTime eventEnd = DateTime.forInstant(event.getTimestamp() + event.getEnd() * 60 * 1000, TimeZone.getTimeZone("UTC"));
            Long finishTimestamp = eventEnd.getMilliseconds(TimeZone.getDefault());

            // Status precedence: a cancelled record stays cancelled even after its end time.
            // Otherwise a past end time means completed, and anything not yet ended is new.
            if (event.isTypeTwo()) {
                holder.statusText.setTextColor(ContextCompat.getColor(App.getAppContext(), R.color.smsNotSentColor));
                holder.container.setBackgroundColor(ContextCompat.getColor(App.getAppContext(), R.color.smsNotSentBgColor));
                holder.statusText.setText(App.getAppContext().getResources().getString(R.string.event_canceled));
            } else if (System.currentTimeMillis() > finishTimestamp) {
                holder.statusText.setTextColor(ContextCompat.getColor(App.getAppContext(), R.color.smsDeliveredColor));
                holder.container.setBackgroundColor(ContextCompat.getColor(App.getAppContext(), R.color.smsDeliveredBgColor));
                holder.statusText.setText(App.getAppContext().getResources().getString(R.string.event_completed));
            } else {
                holder.statusText.setTextColor(ContextCompat.getColor(App.getAppContext(), R.color.smsSentColor));
                holder.container.setBackgroundColor(ContextCompat.getColor(App.getAppContext(), R.color.smsSentBgColor));
                holder.statusText.setText(App.getAppContext().getResources().getString(R.string.event_new));
            }

            holder.incomeText.setText(AppUtils.formatDouble(event.getPrice()));
            holder.outlayText.setText(AppUtils.formatDouble(event.getRate()));
            // Profit is price minus rate, so a price of 50 and a rate of 20 shows 30.
            holder.profitText.setText(AppUtils.formatDouble(event.getPrice() - event.getRate()));
        }

        // This runs for every view type once the position reaches the last item. It is skipped
        // while the inherited loading flag is set or once hasMore is false.
        if (position >= getItems().size() - 1 && hasMore && ! loading) {
            try {
                refreshListener.onLoadMore();
            } catch (Exception ex) {
                // Clearing hasMore stops a failing load from being retried on every later bind of
                // the last row.
                hasMore = false;
                // не получилось получить данные, ничего страшного
            }
        }
    }

    @Override
    public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        if (viewType != 2) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_events_list, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_progress_recycler, parent, false);
        }

        final EventViewHolder holder = new EventViewHolder(view, viewType);

        if (viewType != 2) {
            // Only full rows get a click handler, because the loading row has no container.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = holder.getAdapterPosition();
                    // The range check drops clicks on a holder that is being removed or rebound,
                    // where the position is -1 or past the end.
                    if (position >= 0 && position < getItemCount()) {
                        clickListener.onItemClick(position);
                    }
                }
            });
        }

        return holder;
    }

    @Override
    public int getItemCount() {
        return this.getItems().size();
    }
}
