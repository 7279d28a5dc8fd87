package net.garvotro.dialogs;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import binding.ViewFinder;

import butterknife.Unbinder;

import net.garvotro.R;

/**
 * Binds the same three ids as SingleChoiceDialogUnbinder, with no listeners. addButton must be a
 * LinearLayout.
 */
public class MultiChoiceDialogUnbinder<T extends MultiChoiceDialog> implements Unbinder {
  protected T target;

  public MultiChoiceDialogUnbinder(T target, ViewFinder finder, Object source) {
    this.target = target;

    target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.titleField = finder.findRequiredViewAsType(source, R.id.titleField, "field 'titleField'", TextView.class);
    target.addButton = finder.findRequiredViewAsType(source, R.id.addButton, "field 'addButton'", LinearLayout.class);
  }
}
