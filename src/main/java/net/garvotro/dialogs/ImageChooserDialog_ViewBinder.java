/*
 * Implements ButterKnife's ViewBinder for ImageChooserDialog by returning a new
 * ImageChooserDialogBinding built from the target, finder and source.
 */
package net.garvotro.dialogs;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ImageChooserDialog_ViewBinder implements ViewBinder<ImageChooserDialog> {
  @Override
  public Unbinder bind(final Finder finder, final ImageChooserDialog target, Object source) {
    return new ImageChooserDialogBinding<>(target, finder, source);
  }
}
