/*
 * Supplies the ButterKnife view binding for PaymentWebActivity: bind passes the target, finder and
 * source to a new PaymentWebActivityUnbinder and returns it as the Unbinder.
 */
package net.garvotro;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Class to bind views of {@link PaymentWebActivity}
 */
public final class PaymentWebActivity_ViewBinder implements ViewBinder<PaymentWebActivity> {
    @Override
    public Unbinder bind(final Finder finder, final PaymentWebActivity target, Object source) {
        return new PaymentWebActivityUnbinder<>(target, finder, source);
    }
}
