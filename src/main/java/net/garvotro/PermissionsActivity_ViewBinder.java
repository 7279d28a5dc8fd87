package net.garvotro;

import butterknife.Unbinder;

import app.binding.ViewBinder;
import app.binding.ViewFinder;

/**
 * Creates the binder that holds PermissionsActivity's annotated views.
 */
public final class PermissionsActivity_ViewBinder implements ViewBinder<PermissionsActivity> {
    @Override
    public Unbinder bind(ViewFinder viewFinder, PermissionsActivity permissionsActivity, Object obj) {
        return new PermissionsBinder<>(permissionsActivity, viewFinder, obj);
    }
}
