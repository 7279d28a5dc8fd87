/*
 * ButterKnife view binder for PermissionsActivity; bind passes the activity, finder and source
 * object to PermissionsBinder and returns it as the Unbinder.
 */
package net.garvotro;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PermissionsActivity_ViewBinder implements ViewBinder<PermissionsActivity> {
    @Override
    public Unbinder bind(Finder viewFinder, PermissionsActivity permissionsActivity, Object obj) {
        return new PermissionsBinder<>(permissionsActivity, viewFinder, obj);
    }
}
