/*
 * Connects a reminder-template dialog to its layout by storing the title, template input, help
 * text and two tag layouts as fields. It also wires eight tag views so that a tap on any of them
 * calls the dialog's clickTag with the tapped view. The binder keeps its own references to those
 * tag views because the dialog has no fields for them, and unbind needs them to remove the
 * listeners. Unbind clears the dialog fields, detaches each listener and then drops the target, so
 * it may run only once.
 */
package net.garvotro.dialogs;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import net.garvotro.R;

public class ReminderTemplateDialogBinder<T extends ReminderTemplateDialog> implements Unbinder {
  protected T target;

  /**
   * Tag views are held only here so unbind can remove their listeners; the dialog never receives
   * them as fields.
   */
  private View tagNameView;

  private View tagDayView;

  private View tagDateView;

  private View tagTimeView;

  private View tagMasterView;

  private View tagPageView;

  private View tagServicesView;

  private View tagCostView;

  /**
   * target is final because each anonymous listener captures it, and while a listener stays
   * attached its view keeps the dialog reachable, which is why unbind detaches them.
   */
  public ReminderTemplateDialogBinder(final T target, Finder finder, Object source) {
    this.target = target;

    target.titleField = finder.findRequiredViewAsType(source, R.id.titleField, "field 'titleField'", TextView.class);
    target.templateField = finder.findRequiredViewAsType(source, R.id.templateField, "field 'templateField'", EditText.class);
    target.helpBarField = finder.findRequiredViewAsType(source, R.id.helpBarField, "field 'helpBarField'", TextView.class);
    target.tagsForEventLayout = finder.findRequiredViewAsType(source, R.id.tagsForEventLayout, "field 'tagsForEventLayout'", LinearLayout.class);
    target.tagsForEventLayout2 = finder.findRequiredViewAsType(source, R.id.tagsForEventLayout2, "field 'tagsForEventLayout2'", LinearLayout.class);
    // The description string names the handler and appears in the exception message if the tagName
    // id is missing from the layout.
    View view = finder.findRequiredView(source, R.id.tagName, "method 'clickTag'");
    tagNameView = view;
    // Butter Knife's DebouncingOnClickListener drops a click that arrives before the previous
    // handled click is re-enabled, so a quick double tap calls clickTag once.
    tagNameView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Every tag listener forwards to this same method; only the clickedView argument tells the
        // taps apart.
        target.clickTag(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.tagDay, "method 'clickTag'");
    tagDayView = view;
    tagDayView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickTag(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.tagDate, "method 'clickTag'");
    tagDateView = view;
    tagDateView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickTag(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.tagTime, "method 'clickTag'");
    tagTimeView = view;
    tagTimeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickTag(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.tagMaster, "method 'clickTag'");
    tagMasterView = view;
    tagMasterView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickTag(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.tagPage, "method 'clickTag'");
    tagPageView = view;
    tagPageView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickTag(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.tagServices, "method 'clickTag'");
    tagServicesView = view;
    tagServicesView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickTag(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.tagCost, "method 'clickTag'");
    tagCostView = view;
    tagCostView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickTag(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here because the first one nulled target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleField = null;
    target.templateField = null;
    target.helpBarField = null;
    target.tagsForEventLayout = null;
    target.tagsForEventLayout2 = null;

    // The listener has to be removed as well as the field nulled, because otherwise the view would
    // still call into the unbound dialog through the captured target.
    tagNameView.setOnClickListener(null);
    tagNameView = null;
    tagDayView.setOnClickListener(null);
    tagDayView = null;
    tagDateView.setOnClickListener(null);
    tagDateView = null;
    tagTimeView.setOnClickListener(null);
    tagTimeView = null;
    tagMasterView.setOnClickListener(null);
    tagMasterView = null;
    tagPageView.setOnClickListener(null);
    tagPageView = null;
    tagServicesView.setOnClickListener(null);
    tagServicesView = null;
    tagCostView.setOnClickListener(null);
    tagCostView = null;

    this.target = null;
  }
}
