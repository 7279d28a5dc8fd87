/*
 * Connects a MasterProfileActivity to its layout and later disconnects it. The constructor looks
 * up each view by resource id through a ButterKnife Finder and assigns it to a field on the
 * activity. For clickable views it also installs a debouncing listener that forwards the tap to a
 * handler method on the activity, and it keeps its own reference to every view that received a
 * listener. unbind reverses this in a fixed order: it nulls the activity's fields, then removes
 * each listener through the binder's references, then drops the target. Because of that order,
 * unbind can succeed once per binding and a second call throws.
 */
package net.garvotro;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

/**
 * T lets any subclass of MasterProfileActivity be bound; only fields and handlers declared by
 * MasterProfileActivity are touched.
 */
public class MasterProfileBinder<T extends MasterProfileActivity> implements Unbinder {
    /**
     * Set to null at the end of unbind, which is how a repeated unbind is detected; subclasses can
     * reach it because it is protected.
     */
    protected T target;
    /**
     * Each ...View field holds a view that got a click listener, so unbind can remove it. They are
     * needed because unbind nulls the activity fields first, and six of these views (the info
     * rows, the pay row and the child account info) never have an activity field at all.
     */
    private View fabView;
    private View callClientLayoutView;
    private View smsClientLayoutView;
    private View infoPhoneView;
    private View editMasterChildAccountLayoutView;
    private View infoAutoSendSMSFromDeviceLayoutView;
    private View infoReceiveNotificationsOnDeviceLayoutView;
    private View payLayoutView;
    private View infoPayLayoutView;
    private View infoManuallySendRemindersFromDeviceLayoutView;
    private View infoMasterChildAccountView;
    private View masterChildAccountFieldView;
    private View avatarView;
    private View currencyFieldView;
    private View countryFieldView;

    /**
     * Every lookup is required. If obj lacks an id, or castView finds a view of another class, the
     * Finder throws IllegalStateException, and the string argument names the field or method in
     * the message. A failure partway through leaves the activity fields assigned before it in
     * place. obj is the object the Finder searches, and it is passed unchanged to every lookup.
     */
    public MasterProfileBinder(final T target, Finder viewFinder, Object obj) {
        this.target = target;
        target.coordinatorLayout = viewFinder.findRequiredViewAsType(obj, R.id.coordinatorLayout, "field 'coordinatorLayout'", CoordinatorLayout.class);
        target.toolbar = viewFinder.findRequiredViewAsType(obj, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.nameField = viewFinder.findRequiredViewAsType(obj, R.id.nameField, "field 'nameField'", EditText.class);
        target.phoneField = viewFinder.findRequiredViewAsType(obj, R.id.phoneField, "field 'phoneField'", EditText.class);
        // A view that needs both a field and a listener is found once as a plain View and then
        // cast, so a single lookup serves both uses. Its description names both the field and the
        // handler, because either one is why the view is required.
        View avatarImageView = viewFinder.findRequiredView(obj, R.id.avatarImageView, "field 'avatarImageView' and method 'clickAvatarImageView'");
        target.avatarImageView = viewFinder.castView(avatarImageView, R.id.avatarImageView, "field 'avatarImageView'", ImageView.class);
        // Kept as a plain View so unbind can still remove the listener after
        // target.avatarImageView has been nulled.
        avatarView = avatarImageView;
        // DebouncingOnClickListener calls doClick for a tap and drops further clicks that arrive
        // before it re-enables itself on the main thread. Taps landing in the same frame therefore
        // reach clickAvatarImageView once.
        avatarImageView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // This refers to the constructor's final target parameter, not this.target. The
                // listener therefore keeps the activity reachable until unbind detaches it.
                target.clickAvatarImageView(view);
            }
        });
        // Plain lookups like this one only assign a field; unbind resets them but has no listener
        // to remove.
        target.progressBar = viewFinder.findRequiredViewAsType(obj, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.tabLayout = viewFinder.findRequiredViewAsType(obj, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
        target.profileLayout = viewFinder.findRequiredViewAsType(obj, R.id.profileLayout, "field 'profileLayout'", ScrollView.class);
        target.containerLayout = viewFinder.findRequiredViewAsType(obj, R.id.containerLayout, "field 'containerLayout'", LinearLayout.class);
        // The floating action button is both stored on the activity and clickable; its listener
        // passes the tapped view to fabClick.
        View fab = viewFinder.findRequiredView(obj, R.id.fab, "field 'fab' and method 'fabClick'");
        target.fab = viewFinder.castView(fab, R.id.fab, "field 'fab'", FloatingActionButton.class);
        fabView = fab;
        fab.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.fabClick(view);
            }
        });
        target.autoSendSMSSwitch = viewFinder.findRequiredViewAsType(obj, R.id.autoSendSMSSwitch, "field 'autoSendSMSSwitch'", SwitchCompat.class);
        target.manuallySendRemindersSwitch = viewFinder.findRequiredViewAsType(obj, R.id.manuallySendRemindersSwitch, "field 'manuallySendRemindersSwitch'", SwitchCompat.class);
        target.receiveNotificationsSwitch = viewFinder.findRequiredViewAsType(obj, R.id.receiveNotificationsSwitch, "field 'receiveNotificationsSwitch'", SwitchCompat.class);
        View currencyField = viewFinder.findRequiredView(obj, R.id.currencyField, "field 'currencyField' and method 'currencyFieldClick'");
        target.currencyField = viewFinder.castView(currencyField, R.id.currencyField, "field 'currencyField'", TextView.class);
        currencyFieldView = currencyField;
        currencyField.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.currencyFieldClick(view);
            }
        });
        // The view with id countryField is stored as target.countryField, but its taps go to
        // countryLayoutClick. The id and the handler name differ, so both appear in the
        // description string.
        View countryField = viewFinder.findRequiredView(obj, R.id.countryField, "field 'countryField' and method 'countryLayoutClick'");
        target.countryField = viewFinder.castView(countryField, R.id.countryField, "field 'countryField'", TextView.class);
        countryFieldView = countryField;
        countryField.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.countryLayoutClick(view);
            }
        });
        // The child account text is clickable itself, separate from the edit layout and the info
        // row bound further down, each with its own handler.
        View masterChildAccountField = viewFinder.findRequiredView(obj, R.id.masterChildAccountField, "field 'masterChildAccountField' and method 'clickMasterChildAccountField'");
        target.masterChildAccountField = viewFinder.castView(masterChildAccountField, R.id.masterChildAccountField, "field 'masterChildAccountField'", TextView.class);
        masterChildAccountFieldView = masterChildAccountField;
        masterChildAccountField.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickMasterChildAccountField(view);
            }
        });
        target.panelMasterChildLayout = viewFinder.findRequiredViewAsType(obj, R.id.panelMasterChildLayout, "field 'panelMasterChildLayout'", LinearLayout.class);
        target.masterChildLayout = viewFinder.findRequiredViewAsType(obj, R.id.masterChildLayout, "field 'masterChildLayout'", LinearLayout.class);
        View callClientLayout = viewFinder.findRequiredView(obj, R.id.callClientLayout, "field 'callClientLayout' and method 'callClientLayoutClick'");
        target.callClientLayout = viewFinder.castView(callClientLayout, R.id.callClientLayout, "field 'callClientLayout'", LinearLayout.class);
        callClientLayoutView = callClientLayout;
        callClientLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.callClientLayoutClick(view);
            }
        });
        View smsClientLayout = viewFinder.findRequiredView(obj, R.id.smsClientLayout, "field 'smsClientLayout' and method 'smsClientLayoutClick'");
        target.smsClientLayout = viewFinder.castView(smsClientLayout, R.id.smsClientLayout, "field 'smsClientLayout'", LinearLayout.class);
        smsClientLayoutView = smsClientLayout;
        smsClientLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.smsClientLayoutClick(view);
            }
        });
        View infoPhone = viewFinder.findRequiredView(obj, R.id.infoPhone, "field 'infoPhone' and method 'infoPhoneClick'");
        target.infoPhone = viewFinder.castView(infoPhone, R.id.infoPhone, "field 'infoPhone'", LinearLayout.class);
        infoPhoneView = infoPhone;
        infoPhone.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.infoPhoneClick(view);
            }
        });
        // The date, pay wrapper, country/currency and reminders areas are stored without
        // listeners; taps on them reach no handler bound here.
        target.datePaidField = viewFinder.findRequiredViewAsType(obj, R.id.datePaidField, "field 'datePaidField'", TextView.class);
        target.payWrapperLayout = viewFinder.findRequiredViewAsType(obj, R.id.payWrapperLayout, "field 'payWrapperLayout'", LinearLayout.class);
        target.countryCurrencyArea = viewFinder.findRequiredViewAsType(obj, R.id.countryCurrencyArea, "field 'countryCurrencyArea'", LinearLayout.class);
        target.sendRemindersArea = viewFinder.findRequiredViewAsType(obj, R.id.sendRemindersArea, "field 'sendRemindersArea'", LinearLayout.class);
        View editMasterChildAccountLayout = viewFinder.findRequiredView(obj, R.id.editMasterChildAccountLayout, "field 'editMasterChildAccountLayout' and method 'clickEditMasterChildAccountLayout'");
        target.editMasterChildAccountLayout = viewFinder.castView(editMasterChildAccountLayout, R.id.editMasterChildAccountLayout, "field 'editMasterChildAccountLayout'", LinearLayout.class);
        editMasterChildAccountLayoutView = editMasterChildAccountLayout;
        editMasterChildAccountLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickEditMasterChildAccountLayout(view);
            }
        });
        // From here on, the views are click sources only. The activity has no field for them, so
        // the description names just the method and the view is held only in this binder.
        infoAutoSendSMSFromDeviceLayoutView = viewFinder.findRequiredView(obj, R.id.infoAutoSendSMSFromDeviceLayout, "method 'infoAutoSendSMSFromDeviceLayoutClick'");
        infoAutoSendSMSFromDeviceLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.infoAutoSendSMSFromDeviceLayoutClick(view);
            }
        });
        infoReceiveNotificationsOnDeviceLayoutView = viewFinder.findRequiredView(obj, R.id.infoReceiveNotificationsOnDeviceLayout, "method 'infoReceiveNotificationsOnDeviceLayoutClick'");
        infoReceiveNotificationsOnDeviceLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.infoReceiveNotificationsOnDeviceLayoutClick(view);
            }
        });
        infoMasterChildAccountView = viewFinder.findRequiredView(obj, R.id.infoMasterChildAccount, "method 'clickInfoMasterChildAccount'");
        infoMasterChildAccountView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickInfoMasterChildAccount(view);
            }
        });
        // payLayout is bound only as a click target, while payWrapperLayout above is stored but
        // gets no listener.
        payLayoutView = viewFinder.findRequiredView(obj, R.id.payLayout, "method 'clickPayLayout'");
        payLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickPayLayout(view);
            }
        });
        infoPayLayoutView = viewFinder.findRequiredView(obj, R.id.infoPayLayout, "method 'infoPayLayoutClick'");
        infoPayLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.infoPayLayoutClick(view);
            }
        });
        infoManuallySendRemindersFromDeviceLayoutView = viewFinder.findRequiredView(obj, R.id.infoManuallySendRemindersFromDeviceLayout, "method 'infoManuallySendRemindersFromDeviceLayoutClick'");
        infoManuallySendRemindersFromDeviceLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.infoManuallySendRemindersFromDeviceLayoutClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        // The field is read into a local once. Throwing on null keeps a second call from hitting
        // the ...View fields, which the first call already set to null.
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Activity fields are cleared first, so after unbind the activity no longer references any
        // view from this layout.
        target.coordinatorLayout = null;
        target.toolbar = null;
        target.nameField = null;
        target.phoneField = null;
        target.avatarImageView = null;
        target.progressBar = null;
        target.tabLayout = null;
        target.profileLayout = null;
        target.containerLayout = null;
        target.fab = null;
        target.autoSendSMSSwitch = null;
        target.manuallySendRemindersSwitch = null;
        target.receiveNotificationsSwitch = null;
        target.currencyField = null;
        target.countryField = null;
        target.masterChildAccountField = null;
        target.panelMasterChildLayout = null;
        target.masterChildLayout = null;
        target.callClientLayout = null;
        target.smsClientLayout = null;
        target.infoPhone = null;
        target.datePaidField = null;
        target.payWrapperLayout = null;
        target.countryCurrencyArea = null;
        target.sendRemindersArea = null;
        target.editMasterChildAccountLayout = null;
        // Listeners are then removed through the binder's own references. This drops the anonymous
        // listeners, which hold the activity through the captured target parameter; otherwise the
        // views would keep the activity reachable.
        avatarView.setOnClickListener(null);
        avatarView = null;
        fabView.setOnClickListener(null);
        fabView = null;
        currencyFieldView.setOnClickListener(null);
        currencyFieldView = null;
        countryFieldView.setOnClickListener(null);
        countryFieldView = null;
        masterChildAccountFieldView.setOnClickListener(null);
        masterChildAccountFieldView = null;
        callClientLayoutView.setOnClickListener(null);
        callClientLayoutView = null;
        smsClientLayoutView.setOnClickListener(null);
        smsClientLayoutView = null;
        infoPhoneView.setOnClickListener(null);
        infoPhoneView = null;
        editMasterChildAccountLayoutView.setOnClickListener(null);
        editMasterChildAccountLayoutView = null;
        infoAutoSendSMSFromDeviceLayoutView.setOnClickListener(null);
        infoAutoSendSMSFromDeviceLayoutView = null;
        infoReceiveNotificationsOnDeviceLayoutView.setOnClickListener(null);
        infoReceiveNotificationsOnDeviceLayoutView = null;
        infoMasterChildAccountView.setOnClickListener(null);
        infoMasterChildAccountView = null;
        payLayoutView.setOnClickListener(null);
        payLayoutView = null;
        infoPayLayoutView.setOnClickListener(null);
        infoPayLayoutView = null;
        infoManuallySendRemindersFromDeviceLayoutView.setOnClickListener(null);
        infoManuallySendRemindersFromDeviceLayoutView = null;
        // Cleared last. From now on unbind throws, and the binder holds no reference to the
        // activity.
        this.target = null;
    }
}
