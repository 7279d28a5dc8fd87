/*
 * Binds the two buttons of a SaveChangesDialog, storing each in the dialog's fields and forwarding
 * its clicks to notSaveButtonClick or saveButtonClick. Each button is also kept privately, so
 * unbind can still detach both listeners after nulling the dialog's fields. A second unbind throws
 * IllegalStateException.
 */
package net.garvotro.dialogs;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import net.garvotro.R;

public class SaveChangesDialogBinding<T extends SaveChangesDialog>
    implements Unbinder {
  protected T target;

  private View notSaveButtonView;
  private View saveButtonView;

  public SaveChangesDialogBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredView followed by castView, rather than one typed lookup, keeps the uncast View
    // for the listener and its private reference.
    View view = finder.findRequiredView(source, R.id.notSaveButton, "field 'notSaveButton' and method 'notSaveButtonClick'");
    target.notSaveButton = finder.castView(view, R.id.notSaveButton, "field 'notSaveButton'", Button.class);
    notSaveButtonView = view;
    notSaveButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.notSaveButtonClick(v);
      }
    });

    view = finder.findRequiredView(source, R.id.saveButton, "field 'saveButton' and method 'saveButtonClick'");
    target.saveButton = finder.castView(view, R.id.saveButton, "field 'saveButton'", Button.class);
    saveButtonView = view;
    saveButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.saveButtonClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.notSaveButton = null;
    target.saveButton = null;

    // Both listeners captured the constructor's target, so clearing them stops the buttons from
    // holding the dialog.
    notSaveButtonView.setOnClickListener(null);
    notSaveButtonView = null;
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;

    this.target = null;
  }
}
