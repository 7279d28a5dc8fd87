/*
 * Lists the runtime permissions the app still lacks: exact alarms on API 31 and 32, and posting
 * notifications on API 33 and later. refreshPermissions sets allGranted to true, and each state
 * check hides its row and clears the flag if its permission is missing. The result swaps the
 * screen between the list and the all-granted panel. The check runs on create, on every resume
 * (for example after coming back from system settings) and after a granted notification request.
 * On exit it broadcasts that the navigation warning should be refreshed.
 */
package net.garvotro;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.core.app.ActivityCompat;
import app.ui.BaseActivity;
import app.util.AlarmScheduler;
import app.util.AppUtils;
import app.util.Dialogs;

import net.garvotro.app.App;

public class PermissionsActivity extends BaseActivity {
    private BaseActivity activity;
    /**
     * Shared by refreshPermissions and the two state checks; the checks only set it to false, so
     * it must be reset to true before they run.
     */
    private boolean allGranted = true;
    @BindView(R.id.allPermissionsGrantedLayout)
    LinearLayout allPermissionsGrantedLayout;
    @BindView(R.id.exactAlarmLayout)
    LinearLayout exactAlarmLayout;
    @BindView(R.id.notificationsLayout)
    LinearLayout notificationsLayout;
    @BindView(R.id.permissionsLayout)
    ScrollView permissionsLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Both checks run before the flag is read, so one missing permission is enough to show the
     * list.
     */
    private void refreshPermissions() {
        allGranted = true;
        updateNotificationsState();
        updateExactAlarmState();
        if (allGranted) {
            permissionsLayout.setVisibility(View.GONE);
            allPermissionsGrantedLayout.setVisibility(View.VISIBLE);
            return;
        }
        permissionsLayout.setVisibility(View.VISIBLE);
        allPermissionsGrantedLayout.setVisibility(View.GONE);
    }

    /**
     * The row is hidden first so that a permission granted since the last check disappears. It is
     * shown only on S up to, but not including, TIRAMISU when exact alarms cannot be scheduled;
     * from TIRAMISU on it is never shown.
     */
    private void updateExactAlarmState() {
        exactAlarmLayout.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && !AlarmScheduler.alarmManager.canScheduleExactAlarms()) {
            allGranted = false;
            exactAlarmLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shown only on API 33 and later, where POST_NOTIFICATIONS is a runtime permission, and only
     * while it is not held.
     */
    private void updateNotificationsState() {
        notificationsLayout.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT >= 33 && !AppUtils.hasPermission("android.permission.POST_NOTIFICATIONS")) {
            allGranted = false;
            notificationsLayout.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.closeButton)
    void closeButtonClick(View view) {
        finish();
    }

    /**
     * Opens the system exact-alarm settings for this package. resolveActivity guards against a
     * device with no such screen; the change is picked up by onResume after the user returns.
     */
    @OnClick(R.id.exactAlarmLayout)
    void exactAlarmLayoutClick(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            Intent intent = new Intent("android.settings.REQUEST_SCHEDULE_EXACT_ALARM", Uri.parse("package:" + App.getAppContext().getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Asks for the permission in a system dialog; the answer arrives in
     * onRequestPermissionsResult.
     */
    @OnClick(R.id.notificationsLayout)
    void notificationsLayoutClick(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // 17 is the request code checked in onRequestPermissionsResult
            ActivityCompat.requestPermissions(activity, new String[]{"android.permission.POST_NOTIFICATIONS"}, 17);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_permissions);
        ButterKnife.bind(this);
        setupToolbar(toolbar, R.string.permissions_title);
        // Set before refreshPermissions; the click handlers use this field as their context.
        activity = this;
        refreshPermissions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // On exit, tells listeners of net.garvotro.updateUi to refresh the navigation warning, since
        // permissions may have changed.
        Intent intent = new Intent("net.garvotro.updateUi");
        intent.putExtra("up_ui_navigation_warn", true);
        LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(intent);
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        super.onRequestPermissionsResult(i, strArr, iArr);
        // Only request code 17 is handled. A grant result of 0 means granted; any other value, or
        // a result array not of length 1, shows the error message. Exceptions are logged rather
        // than thrown.
        if (i == 17) {
            try {
                if (iArr.length != 1 || iArr[0] != 0) {
                    Dialogs.showMessage(this, R.string.error_no_permissions);
                } else {
                    refreshPermissions();
                }
            } catch (Exception e) {
                AppUtils.logError(e);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checks again after the user returns from system settings, so granted rows disappear
        // without reopening the screen.
        refreshPermissions();
    }
}
