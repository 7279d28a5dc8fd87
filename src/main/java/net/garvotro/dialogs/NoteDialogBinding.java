/*
 * Finds the note dialog's time label, comment input, list and quick-note layout in source and
 * stores them on the NoteDialog; it attaches no listeners. unbind nulls those four fields and the
 * target, and a repeat call throws IllegalStateException.
 */
package net.garvotro.dialogs;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import net.garvotro.R;

import butterknife.internal.Finder;

public class NoteDialogBinding<T extends NoteDialog> implements Unbinder {
  protected T target;

  public NoteDialogBinding(T target, Finder finder,
      Object source) {
    this.target = target;

    // Each lookup throws when its id is missing or the view has another type, and the exception
    // leaves the later fields unset.
    target.timeField = finder.findRequiredViewAsType(source, R.id.timeField, "field 'timeField'", TextView.class);
    target.commentField = finder.findRequiredViewAsType(source, R.id.commentField, "field 'commentField'", EditText.class);
    target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.quickNoteLayout = finder.findRequiredViewAsType(source, R.id.quickNoteLayout, "field 'quickNoteLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.timeField = null;
    target.commentField = null;
    target.recyclerView = null;
    target.quickNoteLayout = null;

    this.target = null;
  }
}
