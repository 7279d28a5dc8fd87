/*
 * Connects an EventsActivity to its layout. The constructor finds each required view by id through
 * the Finder, casts it to its declared type and assigns it to a field of the target. It also gives
 * the navigationSyncLayout view a debounced listener that calls syncLayoutClick. That clickable
 * view is held only by this binder, because the target has no field for it. unbind may be called
 * once; it nulls the target's fields and removes the listener.
 */
package net.garvotro;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import net.garvotro.calevent.CaleventView;

public class EventsActivityBinder<T extends EventsActivity> implements Unbinder {
  /**
   * The activity being bound. It becomes null after unbind, which is how a repeated unbind is
   * detected and rejected with an exception.
   */
  protected T target;

  /**
   * The only reference to the sync row, kept so unbind can clear its listener. The target never
   * receives this view.
   */
  private View navigationSyncLayoutView;

  /**
   * A missing id or a type mismatch throws IllegalStateException from the Finder before the
   * constructor returns. The fields assigned up to that point stay set on the target, and the
   * caller gets no binder to undo them.
   */
  public EventsActivityBinder(final T target, Finder finder, Object source) {
    this.target = target;

    // meldenexFragmentContainer is typed LinearLayout here, so the layout must provide a
    // LinearLayout or a subclass under this id.
    target.meldenexFragmentContainer = finder.findRequiredViewAsType(source, R.id.meldenexFragmentContainer, "field 'meldenexFragmentContainer'", LinearLayout.class);
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // CaleventView comes from net.garvotro.calevent. The layout must declare that class or a
    // subclass under this id, or the cast fails.
    target.caleventView = finder.findRequiredViewAsType(source, R.id.caleventView, "field 'caleventView'", CaleventView.class);
    target.rootLayout = finder.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", CoordinatorLayout.class);
    // drawerLayout, navigationView and tabLayout are AndroidX and Material classes. Each cast
    // fails if the layout declares a different widget type for the id.
    target.drawerLayout = finder.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
    target.navigationView = finder.findRequiredViewAsType(source, R.id.navigationView, "field 'navigationView'", NavigationView.class);
    target.tabLayout = finder.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    // The navigation fields below are plain TextView, ImageView or LinearLayout lookups with no
    // click handlers. The activity reads and changes them directly, and this binder keeps no
    // copies.
    target.navigationMastersText = finder.findRequiredViewAsType(source, R.id.navigationMastersText, "field 'navigationMastersText'", TextView.class);
    target.navigationSyncIcon = finder.findRequiredViewAsType(source, R.id.navigationSyncIcon, "field 'navigationSyncIcon'", ImageView.class);
    target.navigationSyncField = finder.findRequiredViewAsType(source, R.id.navigationSyncField, "field 'navigationSyncField'", TextView.class);
    target.navigationCurrentUserField = finder.findRequiredViewAsType(source, R.id.navigationCurrentUserField, "field 'navigationCurrentUserField'", TextView.class);
    target.hamburgerBadge = finder.findRequiredViewAsType(source, R.id.hamburgerBadge, "field 'hamburgerBadge'", TextView.class);
    target.navigationUpdateApp = finder.findRequiredViewAsType(source, R.id.navigationUpdateApp, "field 'navigationUpdateApp'", LinearLayout.class);
    target.navigationNeedPermissions = finder.findRequiredViewAsType(source, R.id.navigationNeedPermissions, "field 'navigationNeedPermissions'", LinearLayout.class);
    target.navigationSupportUnreadMessagesField = finder.findRequiredViewAsType(source, R.id.navigationSupportUnreadMessagesField, "field 'navigationSupportUnreadMessagesField'", TextView.class);
    target.navigationNotificationsUnread = finder.findRequiredViewAsType(source, R.id.navigationNotificationsUnread, "field 'navigationNotificationsUnread'", TextView.class);
    target.navigationWaitingListBadge = finder.findRequiredViewAsType(source, R.id.navigationWaitingListBadge, "field 'navigationWaitingListBadge'", TextView.class);
    target.navigationBadReminders = finder.findRequiredViewAsType(source, R.id.navigationBadReminders, "field 'navigationBadReminders'", LinearLayout.class);
    target.navigationBadSms = finder.findRequiredViewAsType(source, R.id.navigationBadSms, "field 'navigationBadSms'", LinearLayout.class);
    target.navigationBadSaveEnergy = finder.findRequiredViewAsType(source, R.id.navigationBadSaveEnergy, "field 'navigationBadSaveEnergy'", LinearLayout.class);
    target.navigationMastersMenu = finder.findRequiredViewAsType(source, R.id.navigationMastersMenu, "field 'navigationMastersMenu'", LinearLayout.class);
    target.navigationAddClients = finder.findRequiredViewAsType(source, R.id.navigationAddClients, "field 'navigationAddClients'", LinearLayout.class);
    target.navigationWaitingListWrapper = finder.findRequiredViewAsType(source, R.id.navigationWaitingListWrapper, "field 'navigationWaitingListWrapper'", LinearLayout.class);
    target.navigationRemindersCenterUnread = finder.findRequiredViewAsType(source, R.id.navigationRemindersCenterUnread, "field 'navigationRemindersCenterUnread'", TextView.class);
    target.navigationIncomeOutlaysWrapper = finder.findRequiredViewAsType(source, R.id.navigationIncomeOutlaysWrapper, "field 'navigationIncomeOutlaysWrapper'", LinearLayout.class);
    target.navigationReportsWrapper = finder.findRequiredViewAsType(source, R.id.navigationReportsWrapper, "field 'navigationReportsWrapper'", LinearLayout.class);
    target.navigationRemindersCenterAndOutgoingSMSWrapper = finder.findRequiredViewAsType(source, R.id.navigationRemindersCenterAndOutgoingSMSWrapper, "field 'navigationRemindersCenterAndOutgoingSMSWrapper'", LinearLayout.class);
    target.navigationSupportWrapper = finder.findRequiredViewAsType(source, R.id.navigationSupportWrapper, "field 'navigationSupportWrapper'", LinearLayout.class);
    target.navigationChildPermissions = finder.findRequiredViewAsType(source, R.id.navigationChildPermissions, "field 'navigationChildPermissions'", LinearLayout.class);
    View view;
    // The description mentions only the method, so a failure reports that syncLayoutClick has no
    // view to attach to.
    view = finder.findRequiredView(source, R.id.navigationSyncLayout, "method 'syncLayoutClick'");
    navigationSyncLayoutView = view;
    // Debounced through the flag shared by all DebouncingOnClickListener instances. Rapid taps
    // start one syncLayoutClick until the main thread re-enables clicks.
    navigationSyncLayoutView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.syncLayoutClick(view);
      }
    });
  }

  /**
   * Throws IllegalStateException on a second call. Otherwise it clears this.target first, so the
   * binder counts as spent even if a later step fails.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Nulls each target field set in the constructor, so the activity drops its references to the
    // bound views.
    target.meldenexFragmentContainer = null;
    target.toolbar = null;
    target.caleventView = null;
    target.rootLayout = null;
    target.drawerLayout = null;
    target.navigationView = null;
    target.tabLayout = null;
    target.navigationMastersText = null;
    target.navigationSyncIcon = null;
    target.navigationSyncField = null;
    target.navigationCurrentUserField = null;
    target.hamburgerBadge = null;
    target.navigationUpdateApp = null;
    target.navigationNeedPermissions = null;
    target.navigationSupportUnreadMessagesField = null;
    target.navigationNotificationsUnread = null;
    target.navigationWaitingListBadge = null;
    target.navigationBadReminders = null;
    target.navigationBadSms = null;
    target.navigationBadSaveEnergy = null;
    target.navigationMastersMenu = null;
    target.navigationAddClients = null;
    target.navigationWaitingListWrapper = null;
    target.navigationRemindersCenterUnread = null;
    target.navigationIncomeOutlaysWrapper = null;
    target.navigationReportsWrapper = null;
    target.navigationRemindersCenterAndOutgoingSMSWrapper = null;
    target.navigationSupportWrapper = null;
    target.navigationChildPermissions = null;

    // The anonymous listener captures the target. Detaching it keeps the sync view from holding
    // the activity after unbind.
    navigationSyncLayoutView.setOnClickListener(null);
    navigationSyncLayoutView = null;
  }
}
