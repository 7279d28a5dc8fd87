/*
 * Binds a paged list of reminder records (Transaction objects) into cards that show the contact,
 * the master, the status and action controls, and turns taps on those controls into sends, calls,
 * status toggles, type changes and deletes. Each card looks up its client and master in
 * SessionManager caches, using ids held in the reminder, so a reminder without a cached client
 * loses its client line and phone picker. Every change made from a card is written to the reminder
 * repository and followed by notifyDataSetChanged. Done and delete changes also call the
 * ReminderListener. Binding the last row asks refreshListener for the next page, and setMode
 * decides which person lines are hidden.
 */
package adapter;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import java.util.TimeZone;

import app.listener.ReminderListener;
import app.model.ClientProfile;
import app.model.Order;
import app.model.Transaction;
import hirondelle.date4j.DateTime;
import app.ui.BaseActivity;
import app.util.AppUtils;
import app.util.ContactIntents;
import app.util.Dialogs;
import app.util.FeatureGates;
import app.util.ReminderFormatter;
import app.util.SessionManager;
import app.util.TimeFormatter;

import net.garvotro.ClientProfileActivity;
import net.garvotro.EventProfileActivity;
import net.garvotro.R;
import net.garvotro.app.App;

public class ReminderAdapter extends BaseRecyclerAdapter<Transaction, ReminderAdapter.ReminderViewHolder> {
    private BaseActivity host;
    /**
     * Starts at -1, which hides neither the client line nor the profile menu entry. setMode(1)
     * hides the client line and the profile entry, and setMode(2) hides the master line.
     */
    private int mode;
    private ReminderListener listener;
    /**
     * Set from the single-master flag in the constructor, so the master line is already hidden for
     * such users before setMode is ever called.
     */
    private boolean hideMaster;
    private boolean hideClient;
    /**
     * The current local time stored as UTC millis, the reference moment for the pages and counts.
     * It is taken once, when the adapter is created.
     */
    private Long localOffset = DateTime.now(TimeZone.getDefault()).getMilliseconds(TimeZone.getTimeZone("UTC"));

    public Long getTimeOffset() {
        return localOffset;
    }

    public ReminderAdapter(int pageSize, BaseActivity host, ReminderListener listener) {
        this.pageSize = pageSize;
        this.mode = -1;
        this.hideMaster = SessionManager.getInstance().getUserCache().isSingleMaster();
        this.hideClient = false;
        this.host = host;
        this.listener = listener;
    }

    // Provide a reference to the views for each data item
    public static class ReminderViewHolder extends RecyclerView.ViewHolder {
        public TextView titleField;
        public TextView dateTimeField;
        public TextView messageField;
        public TextView statusField;
        public TextView clientField;
        public TextView masterField;
        public TextView selectPhoneButton;
        public TextView selectTypeButton;
        public TextView viberHelpField;
        public TextView actionButton;
        public TextView openEventButton;
        public LinearLayout rootLayout;
        public LinearLayout selectPhoneLayout;
        public LinearLayout actionsArea;
        public LinearLayout menuLayout;

        /**
         * mode is the view type passed on from onCreateViewHolder. The type-2 progress layout has
         * none of these views, so every field stays null for it, and all callers check the type
         * before touching a field.
         */
        public ReminderViewHolder(View v, int mode) {
            super(v);
            if (mode != 2) {
                rootLayout = (LinearLayout) v.findViewById(R.id.rootLayout);
                dateTimeField = (TextView) v.findViewById(R.id.dateTimeField);
                statusField = (TextView) v.findViewById(R.id.statusField);
                masterField = (TextView) v.findViewById(R.id.masterField);
                clientField = (TextView) v.findViewById(R.id.clientField);
                titleField = (TextView) v.findViewById(R.id.titleField);
                messageField = (TextView) v.findViewById(R.id.messageField);
                selectPhoneLayout = (LinearLayout) v.findViewById(R.id.selectPhoneLayout);
                selectPhoneButton = (TextView) v.findViewById(R.id.selectPhoneButton);
                selectTypeButton = (TextView) v.findViewById(R.id.selectReminderTypeButton);
                actionButton = (TextView) v.findViewById(R.id.actionButton);
                openEventButton = (TextView) v.findViewById(R.id.openEventButton);
                menuLayout = (LinearLayout) v.findViewById(R.id.menuLayout);
                viberHelpField = (TextView) v.findViewById(R.id.viberHelpField);
                actionsArea = (LinearLayout) v.findViewById(R.id.actionsArea);
            }
        }
    }

    @Override
    public ReminderAdapter.ReminderViewHolder onCreateViewHolder(ViewGroup parent, int mode) {
        // Create a new view, which defines the UI of the list item

        View v;

        if (mode != 2) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_recycler_reminders_center, parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_progress_recycler, parent, false);
        }

        // Specify an viewHolder to cache view
        ReminderViewHolder viewHolder = new ReminderViewHolder(v, mode);

        // Listeners are attached once per holder, not on every bind, and read the adapter position
        // at click time. The range check drops clicks that arrive while the holder is detached
        // (position -1) or after items were removed.
        if (mode != 2) {
            viewHolder.selectPhoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = viewHolder.getAdapterPosition();
                    if (position >= 0 && position < getItemCount()) {
                        showPhoneMenu(position, viewHolder.selectPhoneButton);
                    }
                }
            });

            viewHolder.selectTypeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = viewHolder.getAdapterPosition();
                    if (position >= 0 && position < getItemCount()) {
                        showTypeMenu(position, viewHolder.selectTypeButton);
                    }
                }
            });

            viewHolder.menuLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = viewHolder.getAdapterPosition();
                    if (position >= 0 && position < getItemCount()) {
                        showReminderMenu(position, viewHolder.menuLayout);
                    }
                }
            });

            viewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = viewHolder.getAdapterPosition();
                    if (position >= 0 && position < getItemCount()) {
                        // The target is whatever number the phone button shows at that moment, so
                        // a number picked in the phone menu redirects the send or call.
                        performAction(position, viewHolder.selectPhoneButton.getText().toString());
                    }
                }
            });

            viewHolder.openEventButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = viewHolder.getAdapterPosition();
                    if (position >= 0 && position < getItemCount()) {
                        openEventAt(position);
                    }
                }
            });
        }

        return viewHolder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final ReminderAdapter.ReminderViewHolder holder, int position) {
        // Get the data model based on position
        if (getItemViewType(position) != 2) {

            // Hides the whole action row when the gate refuses access to client contacts.
            if (!FeatureGates.canSeeClientContacts()) {
                holder.actionsArea.setVisibility(View.GONE);
            }

            Transaction reminder = getItems().get(position);

            // The client is found by the reminder's description value used as a client id, and is
            // null when the department cache has no such client.
            ClientProfile clientProfile = SessionManager.getInstance().getDepartmentCache()
                    .getClientsById().get(reminder.getDescription());

            // The master comes from the masters map, keyed by the reminder's status value.
            Order order = SessionManager.getInstance().getUserCache().getMastersById().get(reminder.getStatus());

            // Set the contact line data
            if (clientProfile != null) {
                holder.clientField.setVisibility(hideClient ? View.GONE : View.VISIBLE);
                holder.clientField.setText(AppUtils.getString2(R.string.string_client) + ": " + clientProfile.getFullName() + " (" + clientProfile.getContactLine() + ")");
                // The primary phone is written on every bind, so an alternative number picked
                // earlier is replaced whenever the row is rebound, for example after any
                // notifyDataSetChanged.
                holder.selectPhoneButton.setText(clientProfile.getPhone());

                // The picker only appears for open reminders whose client has a non-empty
                // alternative phone, because otherwise there is only one number to choose.
                if (!reminder.isFinal() && !clientProfile.getAltPhone().isEmpty()) {
                    holder.selectPhoneLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.selectPhoneLayout.setVisibility(View.GONE);
                }
            } else {
                holder.clientField.setVisibility(View.GONE);
                holder.selectPhoneLayout.setVisibility(View.GONE);
                // Clearing the text stops a recycled holder from keeping the previous client's
                // number, which performAction would otherwise send to.
                holder.clientField.setText("");
                holder.selectPhoneButton.setText("");
            }

            if (order != null && !hideMaster) {
                holder.masterField.setVisibility(View.VISIBLE);
                holder.masterField.setText(AppUtils.getString2(R.string.string_master) + ": " + order.getCustomerId());
            } else {
                holder.masterField.setVisibility(View.GONE);
            }

            // Set item views based on your views and data model
            holder.dateTimeField.setText(TimeFormatter.formatDateTime(reminder.getDate()));

            holder.titleField.setText(ReminderFormatter.buildNotificationTitle(reminder.getQuantifier()));

            // A done card hides the type picker and the action button and shows the open-event
            // button; an open card does the reverse. The open card's type label is the
            // string-array entry at the quantifier's type index, the same array that showTypeMenu
            // fills its menu from.
            if (reminder.isFinal()) {
                holder.messageField.setText(reminder.getFlag());
                holder.rootLayout.setBackgroundColor(Color.parseColor("#edffec"));
                holder.statusField.setTextColor(Color.parseColor("#0f8931"));
                holder.statusField.setText(R.string.reminder_done);
                holder.selectTypeButton.setVisibility(View.GONE);
                holder.actionButton.setVisibility(View.GONE);
                holder.openEventButton.setVisibility(View.VISIBLE);
            } else {
                holder.messageField.setText(reminder.getFlag());
                holder.rootLayout.setBackgroundColor(Color.parseColor("#f0fffd"));
                holder.statusField.setTextColor(Color.parseColor("#1967ff"));
                holder.statusField.setText(R.string.reminder_not_done);
                holder.selectTypeButton.setVisibility(View.VISIBLE);
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.openEventButton.setVisibility(View.GONE);
                holder.selectTypeButton.setText(AppUtils.getStringArrayItem(R.array.reminder_spinner_type, reminder.getQuantifier().getType()));
            }

            // The label follows the same test as performAction: type 5 dials, and every other type
            // gets the send label.
            String actionStr = AppUtils.getString2(R.string.string_send);
            if (reminder.getQuantifier().isType5()) {
                actionStr = AppUtils.getString2(R.string.string_call);
            }
            holder.actionButton.setText(actionStr);
        }

        // Request the next page once the last item is bound
        if (position >= getItems().size()-1 && hasMore && !loading) {
            try {
                refreshListener.onLoadMore();
            } catch (Exception e) {
                // Any exception from the load request stops all further paging requests until
                // hasMore is set true again.
                hasMore = false;
            }
        }
    }

    private void openEventAt(int position) {
        // The reminder's category value is used as the event id.
        startEventProfile(getItems().get(position).getCategory());
    }

    private void performAction(int position, String actionTo) {
        Transaction reminder = getItems().get(position);

        // Each branch marks the reminder done only when the ContactIntents call returns true. Type
        // 2 and the none type both go through SMS, and any other type leaves the reminder
        // untouched.
        if (reminder.getQuantifier().isType5()) {
            if (ContactIntents.dialNumber(host, actionTo)) {
                setDone(reminder, true);
            }
        } else if (reminder.getQuantifier().isType2() || reminder.getQuantifier().isNone()) {
            if (ContactIntents.sendSms(host, actionTo, reminder.getFlag())) {
                setDone(reminder, true);
            }
        } else if (reminder.getQuantifier().isType3()) {
            if (ContactIntents.openWhatsApp(host, actionTo, reminder.getFlag())) {
                setDone(reminder, true);
            }
        } else if (reminder.getQuantifier().isType4()) {
            if (ContactIntents.openViber(host, actionTo, reminder.getFlag())) {
                setDone(reminder, true);
            }
        }
    }

    private void startClientProfile(String clientId) {
        Intent intent = new Intent(App.getAppContext(), ClientProfileActivity.class);
        intent.putExtra("clientsEntityId", clientId);
        // Started with request code 104, so the result comes back to the host activity.
        host.startActivityForResult(intent, 104);
    }

    private void startEventProfile(String eventId) {
        Intent intent = new Intent(host, EventProfileActivity.class);
        intent.putExtra("eventsEntityId", eventId);
        host.startActivity(intent);
    }

    /**
     * The flag is changed before insert so that the repository stores the new state. The full
     * redraw then restyles the card, and the listener hears about the change last.
     */
    private void setDone(@NonNull Transaction reminder, boolean done) {
        reminder.setFinal(done);
        SessionManager.getInstance().getReminderRepository().insert(reminder);
        notifyDataSetChanged();
        listener.onReminderDoneChanged(done);
    }

    private void showReminderMenu(int position, View v) {
        @SuppressLint("RestrictedApi")
        final Transaction reminder = getItems().get(position);
        final PopupMenu popupMenu;
        popupMenu = new PopupMenu(host, v, 0, R.attr.actionOverflowMenuStyle, 0);
        // Menu item ids 0, 1, 2 and 10 are the keys the click switch dispatches on. The first
        // entry's label offers the opposite of the current state, so it always toggles.
        popupMenu.getMenu().add(Menu.NONE, 0, 0, AppUtils.getString2(reminder.isFinal() ? R.string.reminder_not_done : R.string.reminder_done));
        // The open-event entry is offered only for open reminders with a non-empty category,
        // because done cards already show the open-event button.
        if (!reminder.getCategory().isEmpty() && !reminder.isFinal()) {
            popupMenu.getMenu().add(Menu.NONE, 1, 1, AppUtils.getString2(R.string.reminder_open_event));
        }
        // Left out in mode 1, the same mode that hides the client line.
        if (!reminder.getDescription().isEmpty() && mode != 1) {
            popupMenu.getMenu().add(Menu.NONE, 2, 2, AppUtils.getString2(R.string.client_profile_title_profile));
        }
        popupMenu.getMenu().add(Menu.NONE, 10, 10, AppUtils.getString2(R.string.string_delete));
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case 0:
                        setDone(reminder, !reminder.isFinal());
                        break;
                    case 1:
                        startEventProfile(reminder.getCategory());
                        break;
                    case 2:
                        startClientProfile(reminder.getDescription());
                        break;
                    case 10:
                        Dialogs.showYesNo(host, R.string.reminder_delete_warn, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The reminder is removed by object and not by position, because
                                // the list may shift while the dialog is open.
                                SessionManager.getInstance().getReminderRepository().delete(reminder);
                                getItems().remove(reminder);
                                notifyDataSetChanged();
                                listener.onReminderDeleted(reminder);
                            }
                        });
                        break;
                }
                // Returns true for every item, so the menu always consumes the click.
                return true;
            }
        });
        popupMenu.show();
    }

    private void showPhoneMenu(int position, TextView v) {
        final Transaction reminder = getItems().get(position);

        ClientProfile clientProfile = SessionManager.getInstance().getDepartmentCache()
                .getClientsById().get(reminder.getDescription());

        // Does nothing when the client is not in the cache, so no menu appears.
        if (clientProfile != null) {
            final PopupMenu popupMenu;
            popupMenu = new PopupMenu(host, v, 0, R.attr.actionOverflowMenuStyle, 0);
            popupMenu.getMenu().add(Menu.NONE, 0, 0, clientProfile.getPhone());
            popupMenu.getMenu().add(Menu.NONE, 1, 1, clientProfile.getAltPhone());
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Only the button text changes and nothing is stored, so the choice lasts
                    // until the row is rebound.
                    v.setText(item.getTitle());
                    return true;
                }
            });
            popupMenu.show();
        }
    }

    private void showTypeMenu(int position, View v) {
        final Transaction reminder = getItems().get(position);
        final PopupMenu popupMenu;
        popupMenu = new PopupMenu(host, v, 0, R.attr.actionOverflowMenuStyle, 0);

        // The item ids 2 to 5 equal the string-array indices, so the picked id becomes the
        // quantifier type directly. For example, picking id 3 stores type 3, and on the next bind
        // the type label reads array index 3.
        for (int i = 2; i < 6; i++) {
            popupMenu.getMenu().add(Menu.NONE, i, i,
                    AppUtils.getStringArrayItem(R.array.reminder_spinner_type, i));
        }

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                reminder.setQuantifierType(item.getItemId());
                // refresh() runs before insert, so anything it recomputes from the new type is
                // stored together with it.
                reminder.refresh();
                SessionManager.getInstance().getReminderRepository().insert(reminder);
                notifyDataSetChanged();
                return true;
            }
        });
        popupMenu.show();
    }

    public void setMode(int mode) {
        this.mode = mode;
        // A single-master account hides the master line in every mode, and mode 2 hides it for
        // everyone else too.
        this.hideMaster = SessionManager.getInstance().getUserCache().isSingleMaster() || this.mode == 2;
        this.hideClient = this.mode == 1;
    }

    @Override
    public int getItemCount() {
        // Counts only the items list, so any progress row must be an entry in that list to be
        // drawn.
        return getItems().size();
    }

    /**
     * Starts the list again from the first page (deferred while a page is loading).
     */
    public void reload() {
        reset();
    }
}
