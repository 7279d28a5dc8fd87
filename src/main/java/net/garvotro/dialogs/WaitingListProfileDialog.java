/*
 * Edits a copy of a TaskSchedule entry in a dialog: the client, the master, the duration, the
 * services, a comment, and the dates and times the entry applies to. The constructor hands the
 * base dialog a clone and keeps the caller's object for comparison. Click handlers write picker
 * results straight into the clone and its formatter, then call the matching update method to
 * redraw one section. Confirming runs a chain of checks and calls the callback only for a new
 * entry or a changed one. Client and master avatars come from PhotoManager's local files or from
 * the network, and the entity is stored back to its repository after a load.
 */
package net.garvotro.dialogs;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.PopupMenu;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.File;
import java.util.List;
import java.util.TimeZone;

import rx.functions.Action1;
import listeners.ResultCallback;
import listener.VoidCallback;
import app.model.ClientProfile;
import app.model.Order;
import app.model.TaskSchedule;
import app.presenter.BookingScheduler;
import hirondelle.date4j.DateTime;
import app.ui.BaseActivity;
import app.util.AppUtils;
import app.util.ContactIntents;
import app.util.Dialogs;
import app.util.FeatureGates;
import app.util.NotificationHelper;
import app.util.PhotoManager;
import app.util.SessionManager;
import app.util.TimeFormatter;
import net.garvotro.ClientProfileActivity;
import net.garvotro.R;
import net.garvotro.units.NamedValue;

/**
 * The inherited data field holds the clone being edited. contentView, activity, callback, close()
 * and hideKeyboard() are also inherited, and this class uses them throughout.
 */
public class WaitingListProfileDialog extends BaseDialog<TaskSchedule> {

    /**
     * Source of every lookup: clients by id (getCatalogItem), masters by id (getUnit), the master
     * list, the project settings and the services text.
     */
    private BookingScheduler dataSource;
    /**
     * The uncloned entry passed to the constructor. It is never edited here and is read only by
     * isSameAs on confirm, to tell whether anything changed.
     */
    private TaskSchedule originalEntry;

    @BindView(R.id.dataClientLayout)
    LinearLayout dataClientLayout;
    @BindView(R.id.clientField)
    TextView clientField;
    @BindView(R.id.clientPhoneField)
    TextView clientPhoneField;
    @BindView(R.id.clientBalanceField)
    TextView clientBalanceField;
    @BindView(R.id.clientBalanceLayout)
    LinearLayout clientBalanceLayout;
    @BindView(R.id.clientDiscountField)
    TextView clientDiscountField;
    @BindView(R.id.clientDiscountLayout)
    LinearLayout clientDiscountLayout;
    @BindView(R.id.avatarImageViewClient)
    ImageView avatarImageViewClient;
    @BindView(R.id.progressBarClient)
    ProgressBar progressBarClient;
    @BindView(R.id.firstLetterFieldClient)
    TextView firstLetterFieldClient;
    @BindView(R.id.menuClientLayout)
    LinearLayout menuClientLayout;
    @BindView(R.id.callClientLayout)
    LinearLayout callClientLayout;
    @BindView(R.id.masterLayout)
    LinearLayout masterLayout;
    @BindView(R.id.masterField)
    TextView masterField;
    @BindView(R.id.avatarImageViewMaster)
    ImageView avatarImageViewMaster;
    @BindView(R.id.progressBarMaster)
    ProgressBar progressBarMaster;
    @BindView(R.id.firstLetterFieldMaster)
    TextView firstLetterFieldMaster;
    @BindView(R.id.durationField)
    TextView durationField;
    @BindView(R.id.servicesField)
    TextView servicesField;
    @BindView(R.id.commentField)
    EditText commentField;
    @BindView(R.id.actualTypeField)
    TextView actualTypeField;
    @BindView(R.id.actualDateToField)
    TextView actualDateToField;
    @BindView(R.id.actualPeriodLayout)
    LinearLayout actualPeriodLayout;
    @BindView(R.id.actualDatesLayout)
    LinearLayout actualDatesLayout;
    @BindView(R.id.actualDatesContainer)
    LinearLayout actualDatesContainer;
    @BindView(R.id.actualPeriodStartField)
    TextView actualPeriodStartField;
    @BindView(R.id.actualPeriodEndField)
    TextView actualPeriodEndField;
    @BindView(R.id.actualTimeWrapper)
    LinearLayout actualTimeWrapper;
    @BindView(R.id.actualTimePeriodLayout)
    LinearLayout actualTimePeriodLayout;
    @BindView(R.id.actualTimesLayout)
    LinearLayout actualTimesLayout;
    @BindView(R.id.actualTimesContainer)
    LinearLayout actualTimesContainer;
    @BindView(R.id.actualTypeTimeField)
    TextView actualTypeTimeField;
    @BindView(R.id.actualTimeField)
    TextView actualTimeField;
    @BindView(R.id.actualTimePeriodStartField)
    TextView actualTimePeriodStartField;
    @BindView(R.id.actualTimePeriodEndField)
    TextView actualTimePeriodEndField;
    @BindView(R.id.deleteButton)
    ImageView deleteButton;

    /**
     * Held so that a second tap does not open another picker while one is showing, and so that
     * refreshWithQuery can forward to it.
     */
    private ClientsDialog clientsDialog;
    /**
     * Held for the same reasons as clientsDialog; filterServices and refreshWithQuery reach it
     * only while it is showing.
     */
    private ServicesSimpleDialog servicesDialog;

    public WaitingListProfileDialog(BaseActivity activity, TaskSchedule data, BookingScheduler dataSource, ResultCallback<TaskSchedule> callback) {
        // The base dialog receives a clone, so cancelling leaves the caller's object untouched and
        // only the clone collects edits.
        super(activity, data.clone(), callback);

        this.dataSource = dataSource;
        this.originalEntry = data;

        // initViews inflates and binds contentView before the confirm handler is registered; that
        // handler's snackbars are anchored on contentView.
        initViews();

        // A null id marks a new entry, so the button reads "add"; an existing entry gets "save".
        setupDialog((this.data.getId() == null) ? R.string.string_add : R.string.string_save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in a fixed order and stop at the first failure, which shows its
                // own message: master empty, client empty, duration under 10 minutes, no services,
                // then an empty date or time list.
                if(WaitingListProfileDialog.this.data.getTitle().isEmpty()) {
                    NotificationHelper.showSnackbar(contentView, R.string.string_select_master, -1);
                } else {
                    if(WaitingListProfileDialog.this.data.getColor().isEmpty()) {
                        NotificationHelper.showSnackbar(contentView, R.string.event_profile_name_client_hint, -1);
                    } else {
                        // 9 minutes is rejected and 10 passes. A duration of 0, the blank duration
                        // field, also fails here.
                        if(WaitingListProfileDialog.this.data.getTotalMinutes() < 10) {
                            NotificationHelper.showSnackbar(contentView, R.string.event_profile_message_bad_time, -1);
                        } else {
                            if(WaitingListProfileDialog.this.data.getUnits().size() == 0) {
                                NotificationHelper.showSnackbar(contentView, R.string.event_profile_services_hint, -1);
                            } else {
                                // Only the list modes need entries: date kind 3 stores dates and
                                // time kind 7 stores times. Row delete buttons can shrink either
                                // list to zero after it was filled, so the size is checked again
                                // here.
                                if(
                                    (WaitingListProfileDialog.this.data.getFormatter().getDateKind() == 3 && WaitingListProfileDialog.this.data.getFormatter().getDates().size() == 0)
                                    || (WaitingListProfileDialog.this.data.getFormatter().getTimeKind() == 7 && WaitingListProfileDialog.this.data.getFormatter().getTimes().size() == 0)
                                ) {
                                    NotificationHelper.showSnackbar(contentView, R.string.waiting_list_date_no_actual, -1);
                                } else {
                                    // The comment field is read only at this point, so typed text
                                    // reaches the entry only on confirm, with surrounding
                                    // whitespace trimmed.
                                    WaitingListProfileDialog.this.data.setIconName(commentField.getText().toString().trim());
                                    // These two calls run before the comparison and the callback,
                                    // so isSameAs and the listener both see the entry after these
                                    // updates.
                                    WaitingListProfileDialog.this.data.getFormatter().updateKinds();
                                    WaitingListProfileDialog.this.data.refreshSpec();

                                    // An existing entry that isSameAs the original produces no
                                    // callback. The dialog still closes in every branch that
                                    // reaches here.
                                    if(WaitingListProfileDialog.this.data.getId() == null || !WaitingListProfileDialog.this.data.isSameAs(WaitingListProfileDialog.this.originalEntry)) {
                                        WaitingListProfileDialog.this.callback.onResult(WaitingListProfileDialog.this.data);
                                    }
                                    WaitingListProfileDialog.this.close();
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    // Accepts only dates from today up to 180 days ahead
    private boolean isDateValid(Long millis) {
        // Today's date is taken in the device zone, then read as UTC midnight, the same scale the
        // pickers use. A date picked for today therefore equals this bound and passes, since only
        // a strictly smaller value is rejected.
        Long now = DateTime.today(TimeZone.getDefault()).getMilliseconds(TimeZone.getTimeZone("UTC"));
        // The upper bound keeps the current time of day. A date 180 days ahead at UTC midnight is
        // never later than it and passes; 181 days ahead is a full day later and fails.
        Long max = DateTime.now(TimeZone.getDefault()).plusDays(180).getMilliseconds(TimeZone.getTimeZone("UTC"));

        // The two rejections show different messages. Callers store the picked date only when this
        // returns true.
        if(millis < now) {
            NotificationHelper.showSnackbar(contentView, R.string.waiting_list_date_in_past, -1);
            return false;
        } else if(millis > max) {
            NotificationHelper.showSnackbar(contentView, R.string.waiting_list_date_has_limit, 0);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Shows one of three date layouts by the formatter's date kind and sets the matching label:
     * kind 1 shows the single until-date field, kind 2 shows the start and end pair, kind 3 shows
     * the list. Any other kind leaves every view as it was.
     */
    private void updateActualDateView() {
        switch(data.getFormatter().getDateKind()) {
            case 1:
                actualDateToField.setText(TimeFormatter.formatDate(data.getFormatter().getUntilDate()));
                actualDateToField.setVisibility(View.VISIBLE);
                actualPeriodLayout.setVisibility(View.GONE);
                actualDatesLayout.setVisibility(View.GONE);
                actualTypeField.setText(R.string.string_until_date);
                break;
            case 2:
                // The date range map uses keys "s" and "e". Its values are cast to Long because
                // the period pickers store UTC-midnight millis there.
                actualPeriodStartField.setText(TimeFormatter.formatDate((Long)data.getFormatter().getDateRange().get("s")));
                actualPeriodEndField.setText(TimeFormatter.formatDate((Long)data.getFormatter().getDateRange().get("e")));
                actualPeriodLayout.setVisibility(View.VISIBLE);
                actualDateToField.setVisibility(View.GONE);
                actualDatesLayout.setVisibility(View.GONE);
                actualTypeField.setText(R.string.string_period);
                break;
            case 3:
                // The date rows are rebuilt from the formatter's list each time this mode is
                // shown, so they always match the stored dates.
                fillActualDates();
                actualDatesLayout.setVisibility(View.VISIBLE);
                actualDateToField.setVisibility(View.GONE);
                actualPeriodLayout.setVisibility(View.GONE);
                actualTypeField.setText(R.string.waiting_list_actual_type_dates);
                break;
        }
    }

    private void updateActualTimeView() {
        // Time kinds come from the type popup. Kind 4 shows the range end ("e") as a single time,
        // kind 5 shows the range start ("s"), kind 6 shows both, kind 7 shows the list and kind 8
        // hides the whole wrapper. Times are minutes since midnight, for example 870 for 14:30.
        switch(data.getFormatter().getTimeKind()) {
            case 4:
                actualTypeTimeField.setText(R.string.waiting_list_actual_time_before);
                actualTimeField.setText(TimeFormatter.formatTime((Integer) data.getFormatter().getTimeRange().get("e")));
                actualTimeField.setVisibility(View.VISIBLE);
                actualTimeWrapper.setVisibility(View.VISIBLE);
                actualTimePeriodLayout.setVisibility(View.GONE);
                actualTimesLayout.setVisibility(View.GONE);
                break;
            case 5:
                actualTypeTimeField.setText(R.string.waiting_list_actual_time_after);
                actualTimeField.setText(TimeFormatter.formatTime((Integer) data.getFormatter().getTimeRange().get("s")));
                actualTimeField.setVisibility(View.VISIBLE);
                actualTimeWrapper.setVisibility(View.VISIBLE);
                actualTimePeriodLayout.setVisibility(View.GONE);
                actualTimesLayout.setVisibility(View.GONE);
                break;
            case 6:
                actualTypeTimeField.setText(R.string.waiting_list_actual_time_period);
                actualTimePeriodStartField.setText(TimeFormatter.formatTime((Integer) data.getFormatter().getTimeRange().get("s")));
                actualTimePeriodEndField.setText(TimeFormatter.formatTime((Integer) data.getFormatter().getTimeRange().get("e")));
                actualTimePeriodLayout.setVisibility(View.VISIBLE);
                actualTimeWrapper.setVisibility(View.VISIBLE);
                actualTimeField.setVisibility(View.GONE);
                actualTimesLayout.setVisibility(View.GONE);
                break;
            case 7:
                actualTypeTimeField.setText(R.string.waiting_list_actual_time_times);
                fillActualTimes();
                actualTimesLayout.setVisibility(View.VISIBLE);
                actualTimeWrapper.setVisibility(View.VISIBLE);
                actualTimeField.setVisibility(View.GONE);
                actualTimePeriodLayout.setVisibility(View.GONE);
                break;
            case 8:
                actualTypeTimeField.setText(R.string.waiting_list_actual_time_all);
                // Kind 8 hides only the wrapper and leaves the inner layouts as they were. Every
                // other case sets all of its own children again, so switching back still shows the
                // right ones.
                actualTimeWrapper.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * An empty client id hides the whole client block. Otherwise the ClientProfile is fetched from
     * dataSource and fills the name, contact, balance, discount, initial and avatar.
     */
    private void updateClientView() {
        if (data.getColor().isEmpty()) {
            clientField.setText("");
            callClientLayout.setVisibility(View.GONE);
            menuClientLayout.setVisibility(View.GONE);
            dataClientLayout.setVisibility(View.GONE);
        } else {
            // The call row also needs the contacts feature gate; the menu and data rows do not.
            callClientLayout.setVisibility(FeatureGates.canSeeClientContacts() ? View.VISIBLE : View.GONE);
            menuClientLayout.setVisibility(View.VISIBLE);
            dataClientLayout.setVisibility(View.VISIBLE);

            // Fetched by the id that showClientsDialog stored. That method adds the chosen client
            // to dataSource first, so this lookup can find it.
            final ClientProfile item = dataSource.getCatalogItem(data.getColor());
            clientField.setText(item.getFullName());
            clientField.setTextColor(app.util.AppUtils.getTransactionColor(item));

            clientPhoneField.setText(item.getContactLine());
            // The balance row is hidden only for an exact zero. A nonzero amount is formatted as
            // money and coloured by the resource that getAmountColorRes picks for it.
            if (item.getBalance() == 0) {
                clientBalanceLayout.setVisibility(View.GONE);
            } else {
                clientBalanceLayout.setVisibility(View.VISIBLE);
                clientBalanceField.setTextColor(activity.getResources().getColor(AppUtils.getAmountColorRes(item.getBalance())));
                clientBalanceField.setText(AppUtils.formatMoney(item.getBalance()));
            }
            if (!item.hasDiscount()) {
                clientDiscountLayout.setVisibility(View.GONE);
            } else {
                clientDiscountLayout.setVisibility(View.VISIBLE);
                clientDiscountField.setText(item.discountLabel());
            }

            // The initial is the uppercased first character, so "anna" shows "A". A null or empty
            // name gives an empty initial instead of a substring error.
            firstLetterFieldClient.setText((item.getFullName() == null || item.getFullName().isEmpty()) ? "" : item.getFullName().substring(0, 1).toUpperCase());

            // The avatar logic runs only for flagged clients while external storage is mounted. In
            // the else branch the image is cleared, so the last shown bitmap does not stay.
            if(item.isFlagged() && app.util.AppUtils.isExternalStorageMounted() && app.util.AppUtils.alwaysTrue()) {
                PhotoManager photoManager = PhotoManager.getInstance();

                String photoFilePath = photoManager.getImagePath("clients", item.getId());

                // With a local file, a copy sampled by 2 is shown at once. A pinned client is then
                // loaded again over the network with the progress bar. Its callback clears pinned
                // and saves the client, so a later open shows only the local copy.
                if (new File(photoFilePath).exists()) {
                    Bitmap cached = photoManager.loadCachedSampled("clients", item.getId(), 2);
                    if (cached != null) {
                        avatarImageViewClient.setImageBitmap(cached);
                    }
                    if(item.isPinned() && app.util.AppUtils.isNetworkAvailable()) {
                        photoManager.loadIntoWithProgress("clients", item.getId(), 2, progressBarClient, new Action1<Bitmap>() {
                            @Override
                            public void call(Bitmap value) {
                                if (value != null) {
                                    avatarImageViewClient.setImageBitmap(value);
                                }

                                item.setPinned(false);

                                SessionManager.getInstance().getAccountRepository().insert(item);
                            }
                        });
                    }
                } else {
                    // With no local file, a download is attempted only when the network is up. The
                    // second callback clears the client's flag, bumps its revision and stores it
                    // in the account repository.
                    if(app.util.AppUtils.isNetworkAvailable()) {
                        photoManager.loadIntoWithFallback("clients", item.getId(), 2, progressBarClient, new Action1<Bitmap>() {
                            @Override
                            public void call(Bitmap value) {
                                if (value != null) {
                                    avatarImageViewClient.setImageBitmap(value);
                                }
                            }
                        }, new VoidCallback() {
                            @Override
                            public void call() {
                                item.clearFlag();
                                item.incrementRevision();

                                SessionManager.getInstance().getAccountRepository().insert(item);
                            }
                        });
                    }
                }
            } else {
                avatarImageViewClient.setImageBitmap(null);
            }
        }
    }

    private void updateDurationView() {
        // Only a positive total is formatted. Zero, the state before a duration is picked, shows a
        // blank field.
        if (data.getTotalMinutes() > 0) {
            durationField.setText(TimeFormatter.formatDuration(data.getTotalMinutes()));
        } else {
            durationField.setText("");
        }
    }

    private void updateMasterView() {
        // In a single-master project the whole master row is hidden, though confirm still requires
        // a master id in the entry's title.
        if (dataSource.getProject().isSingleMaster()) {
            masterLayout.setVisibility(View.GONE);
        } else {
            masterLayout.setVisibility(View.VISIBLE);

            if (data.getTitle().isEmpty()) {
                masterField.setText("");
            } else {
                // The title holds the master's Order id, written by masterFieldClick. The text
                // shown is that Order's customer id, and its first character becomes the initial
                // below.
                masterField.setText(dataSource.getUnit(data.getTitle()).getCustomerId());

                final Order master = dataSource.getUnit(data.getTitle());
                firstLetterFieldMaster.setText((master.getCustomerId() == null || master.getCustomerId().isEmpty()) ? "" : master.getCustomerId().substring(0, 1).toUpperCase());

                // This follows the same avatar flow as the client, under the "masters" folder,
                // with the group repository storing the Order after a load.
                if(master.isDone() && app.util.AppUtils.isExternalStorageMounted() && app.util.AppUtils.alwaysTrue()) {
                    PhotoManager photoManager = PhotoManager.getInstance();

                    String photoFilePath = photoManager.getImagePath("masters", master.getId());

                    if (new File(photoFilePath).exists()) {
                        Bitmap cached = photoManager.loadCachedSampled("masters", master.getId(), 2);
                        if (cached != null) {
                            avatarImageViewMaster.setImageBitmap(cached);
                        }
                        if(master.isPinned() && app.util.AppUtils.isNetworkAvailable()) {
                            photoManager.loadIntoWithProgress("masters", master.getId(), 2, progressBarMaster, new Action1<Bitmap>() {
                                @Override
                                public void call(Bitmap value) {
                                    if (value != null) {
                                        avatarImageViewMaster.setImageBitmap(value);
                                    }

                                    master.setPinned(false);

                                    SessionManager.getInstance().getGroupRepository().insert(master);
                                }
                            });
                        }
                    } else {
                        if(app.util.AppUtils.isNetworkAvailable()) {
                            photoManager.loadIntoWithFallback("masters", master.getId(), 2, progressBarMaster, new Action1<Bitmap>() {
                                @Override
                                public void call(Bitmap value) {
                                    if (value != null) {
                                        avatarImageViewMaster.setImageBitmap(value);
                                    }
                                }
                            }, new VoidCallback() {
                                @Override
                                public void call() {
                                    master.setPinned(false);
                                    master.incrementRevision();

                                    SessionManager.getInstance().getGroupRepository().insert(master);
                                }
                            });
                        }
                    }
                } else {
                    avatarImageViewMaster.setImageBitmap(null);
                }
            }
        }
    }

    /**
     * A new ClientsDialog is built only when none is showing, so repeated taps do not stack
     * pickers.
     */
    private void showClientsDialog() {
        if (clientsDialog == null || !clientsDialog.isShowing()) {
            clientsDialog = new ClientsDialog(activity, new ResultCallback<ClientProfile>() {
                @Override
                public void onResult(ClientProfile value) {
                    // The client is added to dataSource before its id is stored, so getCatalogItem
                    // inside updateClientView finds it.
                    dataSource.addNewItem(value);

                    data.setColor(value.getId());

                    updateClientView();
                }
            });
            clientsDialog.showDialog();
        }
    }

    private void updateServicesView() {
        // The services text is built by dataSource from the stored list; an empty list shows a
        // blank field.
        if (data.getUnits().size() > 0) {
            servicesField.setText(dataSource.describeUnits(data.getUnits()));
        } else {
            servicesField.setText("");
        }
    }

    private void initViews() {
        // Inflation and binding must come first, since every bound field below and in the update
        // methods is null until ButterKnife.bind runs.
        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_waiting_list_profile, null);
        ButterKnife.bind(this, contentView);

        commentField.setFilters(AppUtils.defaultInputFilters);

        updateClientView();
        updateMasterView();
        updateDurationView();
        updateServicesView();

        // The stored comment is placed in the field once. On confirm the edited text is read back
        // and written to the entry.
        commentField.setText(data.getIconName());

        updateActualDateView();
        updateActualTimeView();

        // The call row stays hidden whenever the contacts gate is closed, whether or not a client
        // is set.
        if(!FeatureGates.canSeeClientContacts()) {
            callClientLayout.setVisibility(View.GONE);
        }
    }

    private void fillActualDates() {
        // The container is emptied first, so repeated calls never duplicate rows. Each stored date
        // then gets exactly one row.
        actualDatesContainer.removeAllViews();

        for(final Long date : data.getFormatter().getDates()) {
            final View row = LayoutInflater.from(activity).inflate(R.layout.layout_block_waiting_list_date, null);
            ((TextView)row.findViewById(R.id.nameField)).setText(TimeFormatter.formatDate(date));

            row.findViewById(R.id.deleteField).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deleting removes the row and the value from the formatter's list in place,
                    // with no full redraw. Confirm later rejects the entry if the list ends up
                    // empty in dates mode.
                    actualDatesContainer.removeView(row);

                    data.getFormatter().getDates().remove(date);
                }
            });

            actualDatesContainer.addView(row);
        }
    }

    private void fillActualTimes() {
        actualTimesContainer.removeAllViews();

        // Each stored time gets one row, using the same row layout as dates and formatted as a
        // clock time.
        for(final Integer time : data.getFormatter().getTimes()) {
            final View row = LayoutInflater.from(activity).inflate(R.layout.layout_block_waiting_list_date, null);
            ((TextView)row.findViewById(R.id.nameField)).setText(TimeFormatter.formatTime(time));

            row.findViewById(R.id.deleteField).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actualTimesContainer.removeView(row);

                    // time is an Integer object, so List.remove(Object) is chosen and removes the
                    // value itself. An int here would be taken as an index.
                    data.getFormatter().getTimes().remove(time);
                }
            });

            actualTimesContainer.addView(row);
        }
    }

    public void refreshWithQuery(String query) {
        // The client view is redrawn from dataSource. The query is passed on only to a clients
        // dialog that is showing, and the services dialog is refreshed only while it is showing.
        updateClientView();

        if (servicesDialog != null && servicesDialog.isShowing()) {
            servicesDialog.fillClientInfo();
        }

        if (clientsDialog != null && clientsDialog.isShowing()) {
            clientsDialog.onClientAdded(query);
        }
    }

    public void setDeleteClickListener(View.OnClickListener clickListener) {
        // The delete button becomes visible only once a listener is given.
        deleteButton.setVisibility(View.VISIBLE);
        deleteButton.setOnClickListener(clickListener);
    }

    public void filterServices(String query){
        // A query arriving while no services dialog is showing is dropped.
        if(servicesDialog != null && servicesDialog.isShowing()){
            servicesDialog.setProfileQuery(query);
        }
    }

    /**
     * Opens the picker on the stored until-date, read in UTC. DatePicker months are 0-based and
     * date4j months are 1-based, so March is passed as 2 and comes back as 2+1=3.
     */
    @OnClick
    void actualDateToFieldClick(View v) {
        DateTime dateTime = DateTime.forInstant(data.getFormatter().getUntilDate(), TimeZone.getTimeZone("UTC"));
        Dialogs.showDatePicker(activity, dateTime.getYear(), dateTime.getMonth() - 1, dateTime.getDay(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The date is built as UTC midnight, the same scale isDateValid compares against.
                // An invalid date leaves the stored value and the field unchanged.
                Long date = DateTime.forDateOnly(year, month + 1, dayOfMonth).getMilliseconds(TimeZone.getTimeZone("UTC"));

                if(isDateValid(date)) {
                    data.getFormatter().setUntilDate(date);

                    actualDateToField.setText(TimeFormatter.formatDate(data.getFormatter().getUntilDate()));
                }
            }
        });
    }

    /**
     * At most 10 dates can be added; with 10 stored, a limit message is shown instead of the
     * picker. The picker opens on today in the device zone.
     */
    @OnClick
    void actualDatesAddButtonClick(View v) {
        if(data.getFormatter().getDates().size() < 10) {
            DateTime now = DateTime.now(TimeZone.getDefault());
            Dialogs.showDatePicker(activity, now.getYear(), now.getMonth() - 1, now.getDay(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    Long date = DateTime.forDateOnly(year, month + 1, dayOfMonth).getMilliseconds(TimeZone.getTimeZone("UTC"));
                    if (isDateValid(date)) {
                        // The rows are rebuilt only when addDate reports true; a false result
                        // leaves the list and view as they were.
                        if (data.getFormatter().addDate(date)) {
                            fillActualDates();
                        }
                    }
                }
            });
        } else {
            Dialogs.showMessage(activity, R.string.string_limit_reached);
        }
    }

    /**
     * After the new end is stored, a start later than it is pulled to the same date, keeping s ≤
     * e. With a start on the 10th and an end picked on the 5th, both become the 5th.
     */
    @OnClick
    void actualPeriodEndFieldClick(View v) {
        DateTime dateTime = DateTime.forInstant((Long) data.getFormatter().getDateRange().get("e"), TimeZone.getTimeZone("UTC"));
        Dialogs.showDatePicker(activity, dateTime.getYear(), dateTime.getMonth() - 1, dateTime.getDay(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Long date = DateTime.forDateOnly(year, month + 1, dayOfMonth).getMilliseconds(TimeZone.getTimeZone("UTC"));

                if(isDateValid(date)) {
                    data.getFormatter().getDateRange().put("e", date);

                    actualPeriodEndField.setText(TimeFormatter.formatDate((Long) data.getFormatter().getDateRange().get("e")));

                    if((Long)data.getFormatter().getDateRange().get("s") > (Long)data.getFormatter().getDateRange().get("e")) {
                        data.getFormatter().getDateRange().put("s", date);

                        actualPeriodStartField.setText(TimeFormatter.formatDate((Long) data.getFormatter().getDateRange().get("s")));
                    }
                }
            }
        });
    }

    /**
     * This mirrors the end picker: a start later than the end pushes the end to the same date, so
     * the range never inverts.
     */
    @OnClick
    void actualPeriodStartFieldClick(View v) {
        DateTime dateTime = DateTime.forInstant((Long) data.getFormatter().getDateRange().get("s"), TimeZone.getTimeZone("UTC"));
        Dialogs.showDatePicker(activity, dateTime.getYear(), dateTime.getMonth() - 1, dateTime.getDay(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Long date = DateTime.forDateOnly(year, month + 1, dayOfMonth).getMilliseconds(TimeZone.getTimeZone("UTC"));

                if(isDateValid(date)) {
                    data.getFormatter().getDateRange().put("s", date);

                    actualPeriodStartField.setText(TimeFormatter.formatDate((Long) data.getFormatter().getDateRange().get("s")));

                    if ((Long) data.getFormatter().getDateRange().get("s") > (Long) data.getFormatter().getDateRange().get("e")) {
                        data.getFormatter().getDateRange().put("e", date);

                        actualPeriodEndField.setText(TimeFormatter.formatDate((Long) data.getFormatter().getDateRange().get("e")));
                    }
                }
            }
        });
    }

    /**
     * Used for the single before/after time. The picker opens at the formatter's boundary value,
     * and the choice is stored as minutes, so 14:30 becomes 870. The whole time view is then
     * redrawn from the formatter.
     */
    @OnClick
    void actualTimeFieldClick(View v) {
        Dialogs.showTimePickerFromMinutes(activity, data.getFormatter().getTimeBoundary(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                data.getFormatter().setTimeValue((hourOfDay * 60) + minute);

                updateActualTimeView();
            }
        });
    }

    /**
     * The end time is stored first; a start later than it is pulled down to match. With a start of
     * 600 (10:00) and an end picked at 09:00 (540), both become 540.
     */
    @OnClick
    void actualTimePeriodEndFieldClick(View v) {
        Dialogs.showTimePickerFromMinutes(activity, (Integer)data.getFormatter().getTimeRange().get("e"), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                int time = (hourOfDay * 60) + minute;

                data.getFormatter().getTimeRange().put("e", time);

                if((Integer)data.getFormatter().getTimeRange().get("s") > (Integer)data.getFormatter().getTimeRange().get("e")) {
                    data.getFormatter().getTimeRange().put("s", time);
                }

                updateActualTimeView();
            }
        });
    }

    /**
     * This mirrors the end handler: a start past the end pushes the end to the same minute, so s ≤
     * e holds after every edit.
     */
    @OnClick
    void actualTimePeriodStartFieldClick(View v) {
        Dialogs.showTimePickerFromMinutes(activity, (Integer)data.getFormatter().getTimeRange().get("s"), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                int time = (hourOfDay * 60) + minute;

                data.getFormatter().getTimeRange().put("s", time);

                if((Integer)data.getFormatter().getTimeRange().get("s") > (Integer)data.getFormatter().getTimeRange().get("e")) {
                    data.getFormatter().getTimeRange().put("e", time);
                }

                updateActualTimeView();
            }
        });
    }

    /**
     * At most 10 times are allowed. The picker opens at 0, midnight, and the rows are rebuilt only
     * when addTime reports true.
     */
    @OnClick
    void actualTimesAddButtonClick(View v) {
        if(data.getFormatter().getTimes().size() < 10) {
            Dialogs.showTimePickerFromMinutes(activity, 0, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    int time = (hourOfDay * 60) + minute;

                    if (data.getFormatter().addTime(time)) {
                        fillActualTimes();
                    }
                }
            });
        } else {
            Dialogs.showMessage(activity, R.string.string_limit_reached);
        }
    }

    /**
     * The dates item maps to kind 3 and the period item to kind 2; any other item falls to kind 1.
     * The view is redrawn only when the kind actually changes.
     */
    @OnClick
    void actualTypeFieldClick(View v) {
        hideKeyboard();

        PopupMenu popup = new PopupMenu(activity, actualTypeField, 0, R.attr.actionOverflowMenuStyle, 0);
        popup.inflate(R.menu.waiting_list_profile_menu_types);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int newType;
                switch(item.getItemId()) {
                    case R.id.typeDates:
                        newType = 3;
                        break;
                    case R.id.typePeriod:
                        newType = 2;
                        break;
                    default:
                        newType = 1;
                        break;
                }
                if(newType != data.getFormatter().getDateKind()) {
                    data.getFormatter().setDateKind(newType);

                    updateActualDateView();
                }

                return true;
            }
        });

        popup.show();
    }

    /**
     * The before, after, period and list items map to kinds 4 to 7; any other item falls to kind
     * 8, which hides the time inputs. A kind equal to the current one causes no redraw.
     */
    @OnClick
    void actualTypeTimeFieldClick(View v) {
        hideKeyboard();

        PopupMenu popup = new PopupMenu(activity, actualTypeTimeField, 0, R.attr.actionOverflowMenuStyle, 0);
        popup.inflate(R.menu.waiting_list_profile_menu_times);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int newType;
                switch(item.getItemId()) {
                    case R.id.typeTimeBefore:
                        newType = 4;
                        break;
                    case R.id.typeTimeAfter:
                        newType = 5;
                        break;
                    case R.id.typeTimePeriod:
                        newType = 6;
                        break;
                    case R.id.typeTimeTimes:
                        newType = 7;
                        break;
                    default:
                        newType = 8;
                        break;
                }
                if(newType != data.getFormatter().getTimeKind()) {
                    data.getFormatter().setTimeKind(newType);

                    updateActualTimeView();
                }

                return true;
            }
        });

        popup.show();
    }

    /**
     * Dials the phone of the client whose id is stored. The row is visible only when a client is
     * set and the contacts gate is open.
     */
    @OnClick
    void callClientLayoutClick(View v) {
        hideKeyboard();

        ContactIntents.dialNumber(activity, dataSource.getCatalogItem(data.getColor()).getPhone());
    }

    @OnClick
    void clientLayoutClick(View v) {
        hideKeyboard();

        showClientsDialog();
    }

    /**
     * The duration is picked as a clock time: hours and minutes become total minutes, so 1:15
     * gives 75. Confirm requires at least 10.
     */
    @OnClick
    void durationFieldClick(View v){
        hideKeyboard();

        Dialogs.showTimePicker(activity, data.getTotalMinutes(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                data.setTotalMinutes((hourOfDay * 60) + minute);

                updateDurationView();
            }
        });
    }

    /**
     * Offers dataSource's master list and stores the chosen Order's id in the entry's title, then
     * redraws the master row.
     */
    @OnClick
    void masterFieldClick(View v) {
        hideKeyboard();

        new net.garvotro.dialogs.ChooseMasterDialog(activity, dataSource.getUnits(), new ResultCallback<Order>() {
            @Override
            public void onResult(Order value) {
                data.setTitle(value.getId());

                updateMasterView();
            }
        }).showDialog();
    }

    /**
     * Only the profile item acts: it opens ClientProfileActivity with the client id under
     * "clientsEntityId" for a result with request code 104. Other items are consumed with no
     * action.
     */
    @OnClick
    void menuClientLayoutClick(View v) {
        hideKeyboard();

        PopupMenu popup = new PopupMenu(activity, menuClientLayout, 0, R.attr.actionOverflowMenuStyle, 0);
        popup.inflate(R.menu.waiting_list_profile_menu_client);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.profileClient) {
                    Intent intent = new Intent(activity, ClientProfileActivity.class);
                    intent.putExtra("clientsEntityId", data.getColor());
                    activity.startActivityForResult(intent, 104);
                }
                return true;
            }
        });

        popup.show();
    }

    /**
     * Services require a client: without one, a yes/no prompt leads to the client picker.
     * Otherwise a single services dialog gets the current units, master id and client id.
     */
    @OnClick
    void servicesFieldClick(View v) {
        hideKeyboard();

        if(data.getColor().isEmpty()) {
            Dialogs.showYesNo(activity, R.string.event_profile_message_need_client, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showClientsDialog();
                }
            });
        } else {
            if (servicesDialog == null || !servicesDialog.isShowing()) {
                servicesDialog = new ServicesSimpleDialog(activity, data.getUnits(), data.getTitle(), data.getColor(), new ResultCallback<List<NamedValue>>() {
                    @Override
                    public void onResult(List<NamedValue> value) {
                        // The returned list replaces the stored units, and both the duration and
                        // the services views are redrawn.
                        data.setUnits(value);

                        updateDurationView();
                        updateServicesView();
                    }
                });
                servicesDialog.showDialog();
            }
        }
    }

}
