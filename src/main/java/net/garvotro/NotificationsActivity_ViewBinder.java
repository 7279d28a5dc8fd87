/*
 * ButterKnife view binder for NotificationsActivity; bind passes the activity, the finder and the
 * source object to NotificationsBinder and returns that as the Unbinder.
 */
package net.garvotro;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NotificationsActivity_ViewBinder implements ViewBinder<NotificationsActivity> {
    @Override
    public Unbinder bind(Finder viewFinder, NotificationsActivity notificationsActivity, Object obj) {
        return new NotificationsBinder<>(notificationsActivity, viewFinder, obj);
    }
}
