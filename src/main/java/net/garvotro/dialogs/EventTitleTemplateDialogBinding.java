/*
 * Finds the recycler view, title text and add-button layout of an EventTitleTemplateDialog and
 * stores them in its fields. unbind sets them back to null once and throws on a repeat call.
 */
package net.garvotro.dialogs;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import net.garvotro.R;

public class EventTitleTemplateDialogBinding<T extends EventTitleTemplateDialog>
    implements Unbinder {
  protected T target;

  public EventTitleTemplateDialogBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.titleField = finder.findRequiredViewAsType(source, R.id.titleField, "field 'titleField'", TextView.class);
    // addButton is only stored and gets no listener here, so any click handling for it is not set
    // up by this binding.
    target.addButton = finder.findRequiredViewAsType(source, R.id.addButton, "field 'addButton'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.recyclerView = null;
    target.titleField = null;
    target.addButton = null;

    this.target = null;
  }
}
