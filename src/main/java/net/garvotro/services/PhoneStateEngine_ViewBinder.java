/*
 * Lets ButterKnife bind a PhoneStateEngine by creating a PhoneStateEngine_ViewBinding from the
 * given target, finder and source.
 */
package net.garvotro.services;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PhoneStateEngine_ViewBinder implements ViewBinder<PhoneStateEngine> {
    @Override
    public Unbinder bind(Finder finder, PhoneStateEngine target, Object source) {
        return new PhoneStateEngine_ViewBinding<>(target, finder, source);
    }
}
