/*
 * Checks PermissionsActivity's rows: the notifications row asks for POST_NOTIFICATIONS and answers
 * a denial with a dialog and a grant with the all-granted layout. With SDK_INT forced to 31 and
 * exact alarms refused, the exact-alarm row opens the system settings page for this package.
 */
package net.garvotro;

import static net.garvotro.MasterTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

public class PermissionsActivityTest extends AppTestCase {
    /**
     * Read when the test instance is built, before the test overwrites the static SDK_INT, so
     * restoreSdk can put it back and later tests do not run at level 31.
     */
    private final int sdk = Build.VERSION.SDK_INT;

    @After
    public void restoreSdk() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    @Test
    public void notificationsAndExactAlarmRowsAskForTheirPermission() {
        PermissionsActivity screen = Robolectric.buildActivity(PermissionsActivity.class).setup().get();
        View notifications = screen.findViewById(R.id.notificationsLayout);
        assertEquals(View.VISIBLE, notifications.getVisibility());
        click(notifications);
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(17, asked.requestCode);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, asked.requestedPermissions[0]);
        // -1 is PackageManager.PERMISSION_DENIED, which brings up the no-permissions dialog; 0
        // below is PERMISSION_GRANTED.
        screen.onRequestPermissionsResult(17, asked.requestedPermissions, new int[]{-1});
        assertEquals(screen.getString(R.string.error_no_permissions), MasterTestSupport.dialogText());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The grant is set on the application first so a check of the permission also finds it
        // held.
        screen.onRequestPermissionsResult(17, asked.requestedPermissions, new int[]{0});
        assertEquals(View.VISIBLE, screen.findViewById(R.id.allPermissionsGrantedLayout).getVisibility());

        // on Android 12 (API 31-32) exact alarms need the user's leave, given on the system's page
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 31);
        // Exact alarms are refused so the row leads to the settings request; a handler for that
        // action with the package scheme is installed so the started intent can be observed.
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        MasterTestSupport.installHandler("android.settings.REQUEST_SCHEDULE_EXACT_ALARM", "package");
        // A fresh screen takes the forced SDK level and alarm state as it is set up.
        screen = Robolectric.buildActivity(PermissionsActivity.class).setup().get();
        click(screen.findViewById(R.id.exactAlarmLayout));
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals("android.settings.REQUEST_SCHEDULE_EXACT_ALARM", settings.getAction());
        // The page is aimed at this app through a package: data URI.
        assertEquals("package:" + screen.getPackageName(), settings.getDataString());
    }
}
