/*
 * Implements Butter Knife's ViewBinder for EventTitleTemplateDialog by building an
 * EventTitleTemplateDialogBinding from the target, finder and source. The returned Unbinder
 * releases the bindings.
 */
package net.garvotro.dialogs;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class EventTitleTemplateDialog_ViewBinder implements ViewBinder<EventTitleTemplateDialog> {
  @Override
  public Unbinder bind(Finder finder, EventTitleTemplateDialog target, Object source) {
    return new EventTitleTemplateDialogBinding<>(target, finder, source);
  }
}
