package net.garvotro;

import butterknife.Unbinder;

import app.binding.ViewBinder;
import app.binding.ViewFinder;

/**
 * Creates the binder that holds NotificationsActivity's annotated views.
 */
public final class NotificationsActivity_ViewBinder implements ViewBinder<NotificationsActivity> {
    @Override
    public Unbinder bind(ViewFinder viewFinder, NotificationsActivity notificationsActivity, Object obj) {
        return new NotificationsBinder<>(notificationsActivity, viewFinder, obj);
    }
}
