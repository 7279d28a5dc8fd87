/*
 * Binds a WaitingListFreeTimeDialog's client header views (a first-letter label, an avatar image,
 * a progress bar and two text fields), its list, and a call-client layout. Taps on the call-client
 * layout go to callClientLayoutClick with the tapped view. Only the call-client layout is
 * clickable, so it is the only view the binding keeps for itself. unbind reverses the binding
 * once, clearing seven target fields and removing the listener; a second call throws.
 */
package net.garvotro.dialogs;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import net.garvotro.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

public class WaitingListFreeTimeDialogBinding<T extends WaitingListFreeTimeDialog> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can detach the listener even after target.callClientLayout has been
   * nulled.
   */
  private View callClientLayoutView;

  public WaitingListFreeTimeDialogBinding(final T target, Finder finder,
      Object source) {
    this.target = target;

    View view;
    // The header views and the list are stored without listeners; this binding puts no content
    // into them.
    target.firstLetterFieldClient = finder.findRequiredViewAsType(source, R.id.firstLetterFieldClient, "field 'firstLetterFieldClient'", TextView.class);
    target.avatarImageViewClient = finder.findRequiredViewAsType(source, R.id.avatarImageViewClient, "field 'avatarImageViewClient'", ImageView.class);
    target.progressBarClient = finder.findRequiredViewAsType(source, R.id.progressBarClient, "field 'progressBarClient'", ProgressBar.class);
    target.clientField = finder.findRequiredViewAsType(source, R.id.clientField, "field 'clientField'", TextView.class);
    target.underNameField = finder.findRequiredViewAsType(source, R.id.underNameField, "field 'underNameField'", TextView.class);
    target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // Found first as a plain View so the same object can be cast into the target field and also
    // kept as the listener holder; castView throws if it is not a LinearLayout.
    view = finder.findRequiredView(source, R.id.callClientLayout, "field 'callClientLayout' and method 'callClientLayoutClick'");
    target.callClientLayout = finder.castView(view, R.id.callClientLayout, "field 'callClientLayout'", LinearLayout.class);
    callClientLayoutView = view;
    // Debounced: a second tap that arrives before the first tap's re-enable step has run on the
    // main thread is ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.callClientLayoutClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means the binding has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.firstLetterFieldClient = null;
    target.avatarImageViewClient = null;
    target.progressBarClient = null;
    target.clientField = null;
    target.underNameField = null;
    target.recyclerView = null;
    target.callClientLayout = null;

    // Removing the listener drops its captured reference to the target.
    callClientLayoutView.setOnClickListener(null);
    callClientLayoutView = null;

    this.target = null;
  }
}
