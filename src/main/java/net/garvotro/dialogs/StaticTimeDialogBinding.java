package net.garvotro.dialogs;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import net.garvotro.R;

import viewbinding.ViewFinder;

/**
 * Uses the same three ids as the sound choice binding, stored as fields only. addButton's click
 * must be set by the dialog.
 */
public class StaticTimeDialogBinding<T extends StaticTimeDialog> implements Unbinder {
  protected T target;

  public StaticTimeDialogBinding(T target, ViewFinder finder, Object source) {
    this.target = target;

    target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.titleField = finder.findRequiredViewAsType(source, R.id.titleField, "field 'titleField'", TextView.class);
    target.addButton = finder.findRequiredViewAsType(source, R.id.addButton, "field 'addButton'", LinearLayout.class);
  }
}
