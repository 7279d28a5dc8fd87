package net.garvotro.dialogs;

import butterknife.Unbinder;

/**
 * Each call builds a new binding object for the given target and source.
 */
public final class EventTitleTemplateDialog_ViewBinder implements x0.c_2<EventTitleTemplateDialog> {
  @Override
  public Unbinder a(x0.b_2 finder, EventTitleTemplateDialog target, Object source) {
    return new EventTitleTemplateDialogBinding<>(target, finder, source);
  }
}
