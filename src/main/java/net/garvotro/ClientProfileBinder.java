/*
 * Binds the client profile screen's layout views to fields of a ClientProfileActivity and routes
 * their clicks to its handler methods. The constructor runs every lookup at once: each view is
 * found by id in the source, cast to the field's type and stored on the activity, and clickable
 * views also get a debouncing listener that forwards to the matching handler. unbind undoes this
 * in one pass. It nulls the activity's view fields, strips every listener it set, and then drops
 * the activity, after which the binder cannot be used again.
 */
package net.garvotro;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.DebouncingOnClickListener;

import com.google.android.material.tabs.TabLayout;

/**
 * Keeps the binding between a profile activity and its views. The target's view fields and handler
 * methods must be reachable from this package, because the binder writes and calls them directly
 * rather than through reflection.
 */
public class ClientProfileBinder<T extends ClientProfileActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind runs; unbind uses a null value here to detect a second
   * call.
   */
  protected T target;

  /**
   * These fields hold a private reference to each view that received a click listener. unbind
   * clears the target's view fields before it removes listeners, so it needs these copies to reach
   * those views.
   */
  private View categoriesFieldClickView;
  private View birthdayFieldClickView;
  private View clearBirthdayClickView;
  private View avatarImageClickView;
  private View emailSendLayoutClickView;
  private View addressViewLayoutClickView;
  private View menuBalanceClickView;
  private View addToBalanceClickView;
  private View removeFromBalanceClickView;
  private View menuPhoneClickView;
  private View menuPhone2ClickView;
  private View callPhoneClickView;
  private View smsPhoneClickView;
  private View callPhone2ClickView;
  private View smsPhone2ClickView;
  private View discountTypeClickView;
  /**
   * The only reference kept to the fab: the activity has no field for it, so without this the
   * listener could never be removed.
   */
  private View fabView;

  /**
   * Any id missing from source, or a view of the wrong class, makes a finder call throw, and
   * construction stops there. The activity's fields set before that point stay set.
   */
  public ClientProfileBinder(final T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType finds the view and casts it in one step. The quoted description is
    // only used to build the error message when the view is absent or of the wrong type.
    target.coordinatorLayout = finder.findRequiredViewAsType(source, R.id.coordinatorLayout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.nameField = finder.findRequiredViewAsType(source, R.id.nameField, "field 'nameField'", EditText.class);
    // The find and cast are split for clickable views because the same uncast View is needed both
    // for the typed field and for the listener. The description therefore names the field and the
    // method together.
    View view = finder.findRequiredView(source, R.id.categoriesField, "field 'categoriesField' and method 'categoriesFieldClick'");
    target.categoriesField = finder.castView(view, R.id.categoriesField, "field 'categoriesField'", TextView.class);
    categoriesFieldClickView = view;
    // The anonymous listener captures the constructor's final target parameter, not the field.
    // Nulling this.target later does not cut that link; only removing the listener does. Clicks
    // that arrive in rapid succession on debounced views are dropped before doClick runs, so a
    // double tap reaches categoriesFieldClick once.
    categoriesFieldClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.categoriesFieldClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.birthdayField, "field 'birthdayField' and method 'birthdayFieldClick'");
    target.birthdayField = finder.castView(view, R.id.birthdayField, "field 'birthdayField'", TextView.class);
    birthdayFieldClickView = view;
    birthdayFieldClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.birthdayFieldClick(view);
      }
    });
    target.commentField = finder.findRequiredViewAsType(source, R.id.commentField, "field 'commentField'", EditText.class);
    view = finder.findRequiredView(source, R.id.clearBirthday, "field 'clearBirthday' and method 'clearBirthdayClick'");
    target.clearBirthday = finder.castView(view, R.id.clearBirthday, "field 'clearBirthday'", LinearLayout.class);
    clearBirthdayClickView = view;
    clearBirthdayClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clearBirthdayClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.avatarImageView, "field 'avatarImageView' and method 'avatarImageViewClick'");
    target.avatarImageView = finder.castView(view, R.id.avatarImageView, "field 'avatarImageView'", ImageView.class);
    avatarImageClickView = view;
    avatarImageClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.avatarImageViewClick(view);
      }
    });
    target.progressBar = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.discountField = finder.findRequiredViewAsType(source, R.id.discountField, "field 'discountField'", EditText.class);
    target.tabLayout = finder.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.profileLayout = finder.findRequiredViewAsType(source, R.id.profileLayout, "field 'profileLayout'", ScrollView.class);
    target.containerLayout = finder.findRequiredViewAsType(source, R.id.containerLayout, "field 'containerLayout'", LinearLayout.class);
    target.switchBlackList = finder.findRequiredViewAsType(source, R.id.switchBlackList, "field 'switchBlackList'", SwitchCompat.class);
    target.emailField = finder.findRequiredViewAsType(source, R.id.emailField, "field 'emailField'", EditText.class);
    target.addressField = finder.findRequiredViewAsType(source, R.id.addressField, "field 'addressField'", EditText.class);
    view = finder.findRequiredView(source, R.id.emailSendLayout, "field 'emailSendLayout' and method 'emailSendLayoutClick'");
    target.emailSendLayout = finder.castView(view, R.id.emailSendLayout, "field 'emailSendLayout'", LinearLayout.class);
    emailSendLayoutClickView = view;
    emailSendLayoutClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.emailSendLayoutClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.addressViewLayout, "field 'addressViewLayout' and method 'addressViewLayoutClick'");
    target.addressViewLayout = finder.castView(view, R.id.addressViewLayout, "field 'addressViewLayout'", LinearLayout.class);
    addressViewLayoutClickView = view;
    addressViewLayoutClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.addressViewLayoutClick(view);
      }
    });
    target.nameReminderField = finder.findRequiredViewAsType(source, R.id.nameReminderField, "field 'nameReminderField'", EditText.class);
    target.balanceField = finder.findRequiredViewAsType(source, R.id.balanceField, "field 'balanceField'", TextView.class);
    view = finder.findRequiredView(source, R.id.menuBalance, "field 'menuBalance' and method 'menuBalanceClick'");
    target.menuBalance = finder.castView(view, R.id.menuBalance, "field 'menuBalance'", LinearLayout.class);
    menuBalanceClickView = view;
    menuBalanceClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.menuBalanceClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.addToBalance, "field 'addToBalance' and method 'addToBalanceClick'");
    target.addToBalance = finder.castView(view, R.id.addToBalance, "field 'addToBalance'", LinearLayout.class);
    addToBalanceClickView = view;
    addToBalanceClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.addToBalanceClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.removeFromBalance, "field 'removeFromBalance' and method 'removeFromBalanceClick'");
    target.removeFromBalance = finder.castView(view, R.id.removeFromBalance, "field 'removeFromBalance'", LinearLayout.class);
    removeFromBalanceClickView = view;
    removeFromBalanceClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.removeFromBalanceClick(view);
      }
    });
    // areaPhone2 is bound as a field only and gets no listener, so unbind only nulls it.
    target.areaPhone2 = finder.findRequiredViewAsType(source, R.id.areaPhone2, "field 'areaPhone2'", LinearLayout.class);
    view = finder.findRequiredView(source, R.id.menuPhone, "field 'menuPhone' and method 'menuPhoneClick'");
    target.menuPhone = finder.castView(view, R.id.menuPhone, "field 'menuPhone'", LinearLayout.class);
    menuPhoneClickView = view;
    menuPhoneClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.menuPhoneClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.menuPhone2, "field 'menuPhone2' and method 'menuPhone2Click'");
    target.menuPhone2 = finder.castView(view, R.id.menuPhone2, "field 'menuPhone2'", LinearLayout.class);
    menuPhone2ClickView = view;
    menuPhone2ClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.menuPhone2Click(view);
      }
    });
    target.phoneField = finder.findRequiredViewAsType(source, R.id.phoneField, "field 'phoneField'", EditText.class);
    target.phoneField2 = finder.findRequiredViewAsType(source, R.id.phoneField2, "field 'phoneField2'", EditText.class);
    view = finder.findRequiredView(source, R.id.callPhone, "field 'callPhone' and method 'callPhoneClick'");
    target.callPhone = finder.castView(view, R.id.callPhone, "field 'callPhone'", LinearLayout.class);
    callPhoneClickView = view;
    callPhoneClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.callPhoneClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.smsPhone, "field 'smsPhone' and method 'smsPhoneClick'");
    target.smsPhone = finder.castView(view, R.id.smsPhone, "field 'smsPhone'", LinearLayout.class);
    smsPhoneClickView = view;
    smsPhoneClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.smsPhoneClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.callPhone2, "field 'callPhone2' and method 'callPhone2Click'");
    target.callPhone2 = finder.castView(view, R.id.callPhone2, "field 'callPhone2'", LinearLayout.class);
    callPhone2ClickView = view;
    callPhone2ClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.callPhone2Click(view);
      }
    });
    view = finder.findRequiredView(source, R.id.smsPhone2, "field 'smsPhone2' and method 'smsPhone2Click'");
    target.smsPhone2 = finder.castView(view, R.id.smsPhone2, "field 'smsPhone2'", LinearLayout.class);
    smsPhone2ClickView = view;
    smsPhone2ClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.smsPhone2Click(view);
      }
    });
    view = finder.findRequiredView(source, R.id.discountTypeField, "field 'discountTypeField' and method 'discountTypeFieldClick'");
    target.discountTypeField = finder.castView(view, R.id.discountTypeField, "field 'discountTypeField'", TextView.class);
    discountTypeClickView = view;
    discountTypeClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.discountTypeFieldClick(view);
      }
    });
    target.phoneArea = finder.findRequiredViewAsType(source, R.id.phoneArea, "field 'phoneArea'", LinearLayout.class);
    target.emailAddressArea = finder.findRequiredViewAsType(source, R.id.emailAddressArea, "field 'emailAddressArea'", LinearLayout.class);
    // The fab is bound for its click handler alone, which is why the description mentions only
    // fabClick and castView is never called.
    view = finder.findRequiredView(source, R.id.fab, "method 'fabClick'");
    fabView = view;
    fabView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.fabClick(view);
      }
    });
  }

  /**
   * Releases everything the constructor attached, so the views and listeners no longer keep the
   * activity reachable. It must be called at most once per binder.
   */
  public void unbind() {
    // A second call fails loudly here instead of dereferencing the click-view fields, which the
    // first call already set to null.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    // Every target field assigned in the constructor is nulled, including the clickable ones. The
    // listener-bearing views stay reachable through this binder's own fields.
    target.coordinatorLayout = null;
    target.toolbar = null;
    target.nameField = null;
    target.categoriesField = null;
    target.birthdayField = null;
    target.commentField = null;
    target.clearBirthday = null;
    target.avatarImageView = null;
    target.progressBar = null;
    target.discountField = null;
    target.tabLayout = null;
    target.profileLayout = null;
    target.containerLayout = null;
    target.switchBlackList = null;
    target.emailField = null;
    target.addressField = null;
    target.emailSendLayout = null;
    target.addressViewLayout = null;
    target.nameReminderField = null;
    target.balanceField = null;
    target.menuBalance = null;
    target.addToBalance = null;
    target.removeFromBalance = null;
    target.areaPhone2 = null;
    target.menuPhone = null;
    target.menuPhone2 = null;
    target.phoneField = null;
    target.phoneField2 = null;
    target.callPhone = null;
    target.smsPhone = null;
    target.callPhone2 = null;
    target.smsPhone2 = null;
    target.discountTypeField = null;
    target.phoneArea = null;
    target.emailAddressArea = null;

    // Each listener is removed before its reference is dropped, because the listener holds the
    // activity through its captured target. Leaving it on a view that outlives the activity would
    // keep the activity alive.
    categoriesFieldClickView.setOnClickListener(null);
    categoriesFieldClickView = null;
    birthdayFieldClickView.setOnClickListener(null);
    birthdayFieldClickView = null;
    clearBirthdayClickView.setOnClickListener(null);
    clearBirthdayClickView = null;
    avatarImageClickView.setOnClickListener(null);
    avatarImageClickView = null;
    emailSendLayoutClickView.setOnClickListener(null);
    emailSendLayoutClickView = null;
    addressViewLayoutClickView.setOnClickListener(null);
    addressViewLayoutClickView = null;
    menuBalanceClickView.setOnClickListener(null);
    menuBalanceClickView = null;
    addToBalanceClickView.setOnClickListener(null);
    addToBalanceClickView = null;
    removeFromBalanceClickView.setOnClickListener(null);
    removeFromBalanceClickView = null;
    menuPhoneClickView.setOnClickListener(null);
    menuPhoneClickView = null;
    menuPhone2ClickView.setOnClickListener(null);
    menuPhone2ClickView = null;
    callPhoneClickView.setOnClickListener(null);
    callPhoneClickView = null;
    smsPhoneClickView.setOnClickListener(null);
    smsPhoneClickView = null;
    callPhone2ClickView.setOnClickListener(null);
    callPhone2ClickView = null;
    smsPhone2ClickView.setOnClickListener(null);
    smsPhone2ClickView = null;
    discountTypeClickView.setOnClickListener(null);
    discountTypeClickView = null;
    // The fab is handled like the other clickable views even though the activity never held a
    // field for it.
    fabView.setOnClickListener(null);
    fabView = null;

    // This is cleared last so the guard at the top rejects any later call.
    this.target = null;
  }
}
