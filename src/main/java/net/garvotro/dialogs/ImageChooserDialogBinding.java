/*
 * Binds the four option layouts of the image chooser into the dialog's fields and attaches no
 * listeners, so unbind only nulls those fields and the target. A missing layout, or one that is
 * not a LinearLayout, makes the constructor throw; calling unbind twice throws
 * IllegalStateException.
 */
package net.garvotro.dialogs;

import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import net.garvotro.R;

public class ImageChooserDialogBinding<T extends ImageChooserDialog> implements Unbinder {
  protected T target;

  public ImageChooserDialogBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.cameraImage = finder.findRequiredViewAsType(source, R.id.cameraImage, "field 'cameraImage'", LinearLayout.class);
    target.galleryImage = finder.findRequiredViewAsType(source, R.id.galleryImage, "field 'galleryImage'", LinearLayout.class);
    target.deleteImage = finder.findRequiredViewAsType(source, R.id.deleteImage, "field 'deleteImage'", LinearLayout.class);
    target.openImage = finder.findRequiredViewAsType(source, R.id.openImage, "field 'openImage'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Null here means this binding was already unbound.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.cameraImage = null;
    target.galleryImage = null;
    target.deleteImage = null;
    target.openImage = null;

    this.target = null;
  }
}
