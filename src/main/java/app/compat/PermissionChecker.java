/*
 * Checks a permission in two stages: the runtime grant through the Context, then, if the
 * permission maps to an app op, that op's mode for a package. checkSelfPermission runs the same
 * check for the calling process and its own package.
 */
package app.compat;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public final class PermissionChecker {

    // Returns 0 when granted, -1 when the permission is denied and -2 when its app op is denied.
    public static int checkAppPermission(
            Context context,
            String permission,
            int pid,
            int uid,
            String packageName) {

        // A denied runtime grant returns -1 at once, before any app op lookup.
        if (context.checkPermission(permission, pid, uid) == PackageManager.PERMISSION_DENIED) {
            return -1;
        }

        String op = v.f_2.b(permission);
        // With no op for this permission, the runtime grant alone decides and the result is 0.
        if (op == null) {
            return 0;
        }

        // Without a package name, the first package sharing the uid is used; a uid with no
        // packages counts as denied.
        if (packageName == null) {
            String[] packageNames = context.getPackageManager().getPackagesForUid(uid);
            if (packageNames == null || packageNames.length <= 0) {
                return -1;
            }
            packageName = packageNames[0];
        }

        // Any mode other than MODE_ALLOWED, such as ignored or errored, gives -2.
        return v.f_2.a(context, op, packageName)
                != AppOpsManager.MODE_ALLOWED ? -2 : 0;
    }

    public static int checkSelfPermission(Context context, String permission) {
        return checkAppPermission(
                context,
                permission,
                Process.myPid(),
                Process.myUid(),
                context.getPackageName());
    }

}
