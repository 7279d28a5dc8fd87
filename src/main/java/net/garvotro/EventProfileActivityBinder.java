/*
 * Connects an EventProfileActivity to its layout. The constructor finds each required view by
 * resource id through the Finder and stores it in a field of the target. For clickable views it
 * also installs a debounced listener that forwards the click, with the clicked view, to a handler
 * method on the target. Views that carry a listener are also kept in private fields of this
 * binder, because unbind nulls the target's fields first and four of these views have no target
 * field at all. The constructor runs once after the layout exists; unbind may run at most once
 * afterwards, clearing the target's fields and detaching every listener the constructor set.
 */
package net.garvotro;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class EventProfileActivityBinder<T extends EventProfileActivity> implements Unbinder {
  /**
   * The activity whose fields are filled. unbind sets this to null, and that null is how a second
   * unbind is detected and rejected.
   */
  protected T target;

  /**
   * One private handle per view that received a click listener, so unbind can still reach the view
   * to detach its listener after the target's own view fields have been nulled.
   */
  private View dateFieldView;

  private View timeFromFieldView;

  private View timeToFieldView;

  private View servicesFieldView;

  private View addReminderFieldView;

  private View addImageFieldView;

  private View masterFieldView;

  private View callClientLayoutView;

  private View incomeDetailsLayoutView;

  private View menuClientLayoutView;

  private View fabView;

  private View onlineBadgeView;

  private View clientLayoutView;

  private View photoPanelDeleteView;

  private View photoPanelCancelView;

  private View photoPanelShareView;

  private View infoAddReminderLayoutView;

  /**
   * Binds in source order. If any lookup throws, the views found before it stay assigned and keep
   * their listeners, and no binder is returned to call unbind on. The target parameter is final
   * because each anonymous listener below captures it and calls back into it.
   */
  public EventProfileActivityBinder(final T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType looks up the id in source through the Finder and casts the result to
    // the given class. A missing view or a wrong type raises IllegalStateException, and the
    // message quotes the description string, for example "field 'coordinatorLayout'".
    target.coordinatorLayout = finder.findRequiredViewAsType(source, R.id.coordinatorLayout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.clientField = finder.findRequiredViewAsType(source, R.id.clientField, "field 'clientField'", TextView.class);
    // Scratch variable for the clickable views. Each raw lookup result is cast for the target
    // field and also stored untyped in this binder's own field.
    View view;
    // The description names both the field and the handler, so a failed lookup reports that both
    // depend on this id.
    view = finder.findRequiredView(source, R.id.dateField, "field 'dateField' and method 'dateFieldClick'");
    target.dateField = finder.castView(view, R.id.dateField, "field 'dateField'", TextView.class);
    dateFieldView = view;
    // DebouncingOnClickListener keeps one flag shared by all its instances. After a click passes,
    // later clicks on any debounced view are dropped until a re-enable posted to the main thread
    // runs. A fast double tap therefore calls dateFieldClick once.
    dateFieldView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.dateFieldClick(view);
      }
    });
    // timeFromField is bound to the view with id dayOrMonthFromField, and timeToField below to
    // dayOrMonthToField. Because the ids and field names differ, the layout must keep exactly
    // these ids.
    view = finder.findRequiredView(source, R.id.dayOrMonthFromField, "field 'timeFromField' and method 'timeFromFieldClick'");
    target.timeFromField = finder.castView(view, R.id.dayOrMonthFromField, "field 'timeFromField'", TextView.class);
    timeFromFieldView = view;
    timeFromFieldView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.timeFromFieldClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.dayOrMonthToField, "field 'timeToField' and method 'timeToFieldClick'");
    target.timeToField = finder.castView(view, R.id.dayOrMonthToField, "field 'timeToField'", TextView.class);
    timeToFieldView = view;
    timeToFieldView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.timeToFieldClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.servicesField, "field 'servicesField' and method 'servicesFieldClick'");
    target.servicesField = finder.castView(view, R.id.servicesField, "field 'servicesField'", TextView.class);
    servicesFieldView = view;
    servicesFieldView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.servicesFieldClick(view);
      }
    });
    // incomeField and commentField have no click handler, so findRequiredViewAsType binds each in
    // one step without keeping a private copy.
    target.incomeField = finder.findRequiredViewAsType(source, R.id.incomeField, "field 'incomeField'", TextView.class);
    target.commentField = finder.findRequiredViewAsType(source, R.id.commentField, "field 'commentField'", EditText.class);
    // notifyField and the addReminderClick handler both come from the addReminderField id, so one
    // view serves as both field and button.
    view = finder.findRequiredView(source, R.id.addReminderField, "field 'notifyField' and method 'addReminderClick'");
    target.notifyField = finder.castView(view, R.id.addReminderField, "field 'notifyField'", TextView.class);
    addReminderFieldView = view;
    addReminderFieldView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.addReminderClick(view);
      }
    });
    // remindersContainer is looked up under the id remindersEventContainer, not under its own
    // field name.
    target.remindersContainer = finder.findRequiredViewAsType(source, R.id.remindersEventContainer, "field 'remindersContainer'", LinearLayout.class);
    view = finder.findRequiredView(source, R.id.addImageField, "field 'addImageField' and method 'addImageFieldClick'");
    target.addImageField = finder.castView(view, R.id.addImageField, "field 'addImageField'", TextView.class);
    addImageFieldView = view;
    addImageFieldView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.addImageFieldClick(view);
      }
    });
    target.imagesLayout = finder.findRequiredViewAsType(source, R.id.imagesLayout, "field 'imagesLayout'", LinearLayout.class);
    target.avatarImageViewClient = finder.findRequiredViewAsType(source, R.id.avatarImageViewClient, "field 'avatarImageViewClient'", ImageView.class);
    target.progressBarClient = finder.findRequiredViewAsType(source, R.id.progressBarClient, "field 'progressBarClient'", ProgressBar.class);
    target.firstLetterFieldClient = finder.findRequiredViewAsType(source, R.id.firstLetterFieldClient, "field 'firstLetterFieldClient'", TextView.class);
    target.masterLayout = finder.findRequiredViewAsType(source, R.id.masterLayout, "field 'masterLayout'", LinearLayout.class);
    view = finder.findRequiredView(source, R.id.masterField, "field 'masterField' and method 'masterFieldClick'");
    target.masterField = finder.castView(view, R.id.masterField, "field 'masterField'", TextView.class);
    masterFieldView = view;
    masterFieldView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.masterFieldClick(view);
      }
    });
    target.avatarImageViewMaster = finder.findRequiredViewAsType(source, R.id.avatarImageViewMaster, "field 'avatarImageViewMaster'", ImageView.class);
    target.progressBarMaster = finder.findRequiredViewAsType(source, R.id.progressBarMaster, "field 'progressBarMaster'", ProgressBar.class);
    target.firstLetterFieldMaster = finder.findRequiredViewAsType(source, R.id.firstLetterFieldMaster, "field 'firstLetterFieldMaster'", TextView.class);
    // Layouts such as callClientLayout are cast to LinearLayout, so the layout file must declare
    // that class or a subclass for these ids, or binding fails here.
    view = finder.findRequiredView(source, R.id.callClientLayout, "field 'callClientLayout' and method 'callClientLayoutClick'");
    target.callClientLayout = finder.castView(view, R.id.callClientLayout, "field 'callClientLayout'", LinearLayout.class);
    callClientLayoutView = view;
    callClientLayoutView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.callClientLayoutClick(view);
      }
    });
    target.currencyField = finder.findRequiredViewAsType(source, R.id.currencyField, "field 'currencyField'", TextView.class);
    view = finder.findRequiredView(source, R.id.incomeDetailsLayout, "field 'incomeDetailsLayout' and method 'incomeDetailsClick'");
    target.incomeDetailsLayout = finder.castView(view, R.id.incomeDetailsLayout, "field 'incomeDetailsLayout'", LinearLayout.class);
    incomeDetailsLayoutView = view;
    incomeDetailsLayoutView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.incomeDetailsClick(view);
      }
    });
    // switchCancel must be an AndroidX SwitchCompat; a platform Switch under this id would fail
    // the cast.
    target.photoPanelLayout = finder.findRequiredViewAsType(source, R.id.photoPanelLayout, "field 'photoPanelLayout'", LinearLayout.class);
    target.switchCancel = finder.findRequiredViewAsType(source, R.id.switchCancel, "field 'switchCancel'", SwitchCompat.class);
    view = finder.findRequiredView(source, R.id.menuClientLayout, "field 'menuClientLayout' and method 'menuClientLayoutClick'");
    target.menuClientLayout = finder.castView(view, R.id.menuClientLayout, "field 'menuClientLayout'", LinearLayout.class);
    menuClientLayoutView = view;
    menuClientLayoutView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.menuClientLayoutClick(view);
      }
    });
    target.eventArea1 = finder.findRequiredViewAsType(source, R.id.eventArea1, "field 'eventArea1'", LinearLayout.class);
    target.eventArea2 = finder.findRequiredViewAsType(source, R.id.eventArea2, "field 'eventArea2'", LinearLayout.class);
    target.commentTitle = finder.findRequiredViewAsType(source, R.id.commentTitle, "field 'commentTitle'", TextView.class);
    target.remindersArea = finder.findRequiredViewAsType(source, R.id.remindersArea, "field 'remindersArea'", LinearLayout.class);
    target.fromCalendarLayout = finder.findRequiredViewAsType(source, R.id.fromCalendarLayout, "field 'fromCalendarLayout'", LinearLayout.class);
    // fab is cast to the Material FloatingActionButton, and its listener is set on the same view
    // object that is stored in the field.
    view = finder.findRequiredView(source, R.id.fab, "field 'fab' and method 'fabClick'");
    target.fab = finder.castView(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
    fabView = view;
    fabView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.fabClick(view);
      }
    });
    target.recyclerViewImages = finder.findRequiredViewAsType(source, R.id.recyclerViewImages, "field 'recyclerViewImages'", RecyclerView.class);
    target.clientDiscountLayout = finder.findRequiredViewAsType(source, R.id.clientDiscountLayout, "field 'clientDiscountLayout'", LinearLayout.class);
    target.clientDiscountField = finder.findRequiredViewAsType(source, R.id.clientDiscountField, "field 'clientDiscountField'", TextView.class);
    target.clientBalanceField = finder.findRequiredViewAsType(source, R.id.clientBalanceField, "field 'clientBalanceField'", TextView.class);
    target.dataClientLayout = finder.findRequiredViewAsType(source, R.id.dataClientLayout, "field 'dataClientLayout'", LinearLayout.class);
    // onlineBadge is both a LinearLayout field and a click target. Its clicks reach
    // onlineBadgeClick with the badge view as the argument.
    view = finder.findRequiredView(source, R.id.onlineBadge, "field 'onlineBadge' and method 'onlineBadgeClick'");
    target.onlineBadge = finder.castView(view, R.id.onlineBadge, "field 'onlineBadge'", LinearLayout.class);
    onlineBadgeView = view;
    onlineBadgeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onlineBadgeClick(view);
      }
    });
    target.clientBalanceLayout = finder.findRequiredViewAsType(source, R.id.clientBalanceLayout, "field 'clientBalanceLayout'", LinearLayout.class);
    target.clientPhoneField = finder.findRequiredViewAsType(source, R.id.clientPhoneField, "field 'clientPhoneField'", TextView.class);
    view = finder.findRequiredView(source, R.id.clientLayout, "field 'clientLayout' and method 'clientLayoutClick'");
    target.clientLayout = finder.castView(view, R.id.clientLayout, "field 'clientLayout'", LinearLayout.class);
    clientLayoutView = view;
    clientLayoutView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clientLayoutClick(view);
      }
    });
    target.incomeDetailsWrapper = finder.findRequiredViewAsType(source, R.id.incomeDetailsWrapper, "field 'incomeDetailsWrapper'", LinearLayout.class);
    // From here on, each view carries only a handler and the target gets no field for it. The
    // private View field is the binder's sole reference, and unbind needs it to detach the
    // listener.
    view = finder.findRequiredView(source, R.id.photoPanelDelete, "method 'photoPanelDeleteClick'");
    photoPanelDeleteView = view;
    photoPanelDeleteView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.photoPanelDeleteClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.photoPanelCancel, "method 'photoPanelCancelClick'");
    photoPanelCancelView = view;
    photoPanelCancelView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.photoPanelCancelClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.photoPanelShare, "method 'photoPanelShareClick'");
    photoPanelShareView = view;
    photoPanelShareView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.photoPanelShareClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.infoAddReminderLayout, "method 'infoAddReminderLayoutClick'");
    infoAddReminderLayoutView = view;
    infoAddReminderLayoutView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.infoAddReminderLayoutClick(view);
      }
    });
  }

  /**
   * Reverses the constructor. It may be called at most once; a second call throws
   * IllegalStateException("Bindings already cleared.").
   */
  @Override
  public void unbind() {
    // Copies the target to a local so it stays reachable for the nulling below after this.target
    // is cleared.
    T target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the field resets, so the binder counts as spent even if a later line throws.
    this.target = null;

    // Nulls every view field the constructor assigned on the target, so the activity no longer
    // refers to views of a layout that may be discarded.
    target.coordinatorLayout = null;
    target.toolbar = null;
    target.clientField = null;
    target.dateField = null;
    target.timeFromField = null;
    target.timeToField = null;
    target.servicesField = null;
    target.incomeField = null;
    target.commentField = null;
    target.notifyField = null;
    target.remindersContainer = null;
    target.addImageField = null;
    target.imagesLayout = null;
    target.avatarImageViewClient = null;
    target.progressBarClient = null;
    target.firstLetterFieldClient = null;
    target.masterLayout = null;
    target.masterField = null;
    target.avatarImageViewMaster = null;
    target.progressBarMaster = null;
    target.firstLetterFieldMaster = null;
    target.callClientLayout = null;
    target.currencyField = null;
    target.incomeDetailsLayout = null;
    target.photoPanelLayout = null;
    target.switchCancel = null;
    target.menuClientLayout = null;
    target.eventArea1 = null;
    target.eventArea2 = null;
    target.commentTitle = null;
    target.remindersArea = null;
    target.fromCalendarLayout = null;
    target.fab = null;
    target.recyclerViewImages = null;
    target.clientDiscountLayout = null;
    target.clientDiscountField = null;
    target.clientBalanceField = null;
    target.dataClientLayout = null;
    target.onlineBadge = null;
    target.clientBalanceLayout = null;
    target.clientPhoneField = null;
    target.clientLayout = null;
    target.incomeDetailsWrapper = null;

    // Every anonymous listener holds the target, so a view that outlives the activity would
    // otherwise keep it reachable. Each listener is removed first, then the binder drops its own
    // reference to the view.
    dateFieldView.setOnClickListener(null);
    dateFieldView = null;
    timeFromFieldView.setOnClickListener(null);
    timeFromFieldView = null;
    timeToFieldView.setOnClickListener(null);
    timeToFieldView = null;
    servicesFieldView.setOnClickListener(null);
    servicesFieldView = null;
    addReminderFieldView.setOnClickListener(null);
    addReminderFieldView = null;
    addImageFieldView.setOnClickListener(null);
    addImageFieldView = null;
    masterFieldView.setOnClickListener(null);
    masterFieldView = null;
    callClientLayoutView.setOnClickListener(null);
    callClientLayoutView = null;
    incomeDetailsLayoutView.setOnClickListener(null);
    incomeDetailsLayoutView = null;
    menuClientLayoutView.setOnClickListener(null);
    menuClientLayoutView = null;
    fabView.setOnClickListener(null);
    fabView = null;
    onlineBadgeView.setOnClickListener(null);
    onlineBadgeView = null;
    clientLayoutView.setOnClickListener(null);
    clientLayoutView = null;
    photoPanelDeleteView.setOnClickListener(null);
    photoPanelDeleteView = null;
    photoPanelCancelView.setOnClickListener(null);
    photoPanelCancelView = null;
    photoPanelShareView.setOnClickListener(null);
    photoPanelShareView = null;
    // After this line the binder holds no views and no target. It has no way to bind again, so a
    // fresh layout needs a new binder.
    infoAddReminderLayoutView.setOnClickListener(null);
    infoAddReminderLayoutView = null;
  }
}
