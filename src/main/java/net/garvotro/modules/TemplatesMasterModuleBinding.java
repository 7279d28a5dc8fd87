/*
 * Connects a TemplatesMasterModule to its layout. The constructor looks up six TextViews and seven
 * more clickable views under the given source, and stores the TextViews on the target's fields. It
 * gives each of the thirteen views a debouncing click listener that forwards to the matching
 * target method. Every found view is kept in a private field so that unbind can later remove its
 * listener. unbind is meant to run once after construction: it nulls the six target fields, clears
 * all thirteen listeners and drops the target, and a second call throws IllegalStateException.
 */
package net.garvotro.modules;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import net.garvotro.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

/**
 * Binds the template fields and info views of {@link TemplatesMasterModule} and wires their click handlers.
 * @param <T> the module type that owns the template views
 */
public class TemplatesMasterModuleBinding<T extends TemplatesMasterModule> implements Unbinder {
  /** The bound target instance. */
  protected T target;

  // Clickable views, kept so their listeners can be cleared on unbind().
  private View newFieldView;
  /**
   * Like newFieldView above, each of these thirteen references is the only handle unbind has for
   * detaching that view's listener.
   */
  private View remindFieldView;
  private View afterEventFieldView;
  private View afterEvent24FieldView;
  private View cancelFieldView;
  private View waitingListFieldView;
  private View defaultTemplatesView;
  private View newInfoView;
  private View remindInfoView;
  private View afterEventInfoView;
  private View afterEvent24InfoView;
  private View afterCancelEventInfoView;
  private View waitingListInfoView;

  /**
   * Finds each template field and info view, assigns the fields of the target and attaches click listeners.
   * @param target the module whose fields are bound
   * @param finder looks up and casts the views
   * @param source the view root to search
   */
  public TemplatesMasterModuleBinding(T target, Finder finder, Object source) {
    // The listeners below capture the constructor parameter, not this field. Nulling this.target
    // in unbind therefore does not silence a listener on its own; only unbind's
    // setOnClickListener(null) calls do that.
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent under source. The description names both the
    // field and the click method, so the error says which binding needed this id.
    view = finder.findRequiredView(source, R.id.newField, "field 'newField' and method 'newFieldClick'");
    // castView checks that the same view is a TextView before it is stored on the target. The
    // uncast view is kept separately, only for listener cleanup.
    target.newField = finder.castView(view, R.id.newField, "field 'newField'", TextView.class);
    newFieldView = view;
    // ButterKnife's DebouncingOnClickListener ignores further clicks until it re-enables itself on
    // a later main-thread post, so a rapid double tap reaches newFieldClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        // The View passed through is the clicked view, which here is the same object stored in
        // newField.
        target.newFieldClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.remindField, "field 'remindField' and method 'remindFieldClick'");
    target.remindField = finder.castView(view, R.id.remindField, "field 'remindField'", TextView.class);
    remindFieldView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.remindFieldClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.afterEventField, "field 'afterEventField' and method 'afterEventFieldClick'");
    target.afterEventField = finder.castView(view, R.id.afterEventField, "field 'afterEventField'", TextView.class);
    afterEventFieldView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.afterEventFieldClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.afterEvent24Field, "field 'afterEvent24Field' and method 'afterEvent24FieldClick'");
    target.afterEvent24Field = finder.castView(view, R.id.afterEvent24Field, "field 'afterEvent24Field'", TextView.class);
    afterEvent24FieldView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.afterEvent24FieldClick(view);
      }
    });
    // The field is cancelField but the click goes to afterCancelEventFieldClick. A rename on the
    // target must keep both names in step with this line.
    view = finder.findRequiredView(source, R.id.cancelField, "field 'cancelField' and method 'afterCancelEventFieldClick'");
    target.cancelField = finder.castView(view, R.id.cancelField, "field 'cancelField'", TextView.class);
    cancelFieldView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.afterCancelEventFieldClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.waitingListField, "field 'waitingListField' and method 'waitingListFieldClick'");
    target.waitingListField = finder.castView(view, R.id.waitingListField, "field 'waitingListField'", TextView.class);
    waitingListFieldView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.waitingListFieldClick(view);
      }
    });
    // From here on only click methods are bound. These seven views never become target fields, so
    // the private reference stored here is the only link to them.
    defaultTemplatesView = finder.findRequiredView(source, R.id.defaultTemplates, "method 'defaultTemplatesClick'");
    defaultTemplatesView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.defaultTemplatesClick(view);
      }
    });
    // Each info view forwards to the info method of the same name prefix, for example newInfo to
    // newInfoClick.
    newInfoView = finder.findRequiredView(source, R.id.newInfo, "method 'newInfoClick'");
    newInfoView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.newInfoClick(view);
      }
    });
    remindInfoView = finder.findRequiredView(source, R.id.remindInfo, "method 'remindInfoClick'");
    remindInfoView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.remindInfoClick(view);
      }
    });
    afterEventInfoView = finder.findRequiredView(source, R.id.afterEventInfo, "method 'afterEventInfoClick'");
    afterEventInfoView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.afterEventInfoClick(view);
      }
    });
    afterEvent24InfoView = finder.findRequiredView(source, R.id.afterEvent24Info, "method 'afterEvent24InfoClick'");
    afterEvent24InfoView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.afterEvent24InfoClick(view);
      }
    });
    // Unlike cancelField above, this info view's id and its method share the afterCancelEvent
    // prefix.
    afterCancelEventInfoView = finder.findRequiredView(source, R.id.afterCancelEventInfo, "method 'afterCancelEventInfoClick'");
    afterCancelEventInfoView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.afterCancelEventInfoClick(view);
      }
    });
    waitingListInfoView = finder.findRequiredView(source, R.id.waitingListInfo, "method 'waitingListInfoClick'");
    waitingListInfoView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.waitingListInfoClick(view);
      }
    });
  }

  /** Clears the bound fields, the click listeners and the target reference. */
  @Override
  public void unbind() {
    // The field is read into a local once, so the null guard and the clearing below act on the
    // same reference.
    T target = this.target;
    // A null target means unbind already ran. Throwing here stops a second call from dereferencing
    // the view fields, which are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Target fields are cleared first, so the module no longer holds the six TextViews once
    // unbinding finishes.
    target.newField = null;
    target.remindField = null;
    target.afterEventField = null;
    target.afterEvent24Field = null;
    target.cancelField = null;
    target.waitingListField = null;

    // Each listener is detached before its reference is dropped, because after the field is nulled
    // this class can no longer reach the view.
    newFieldView.setOnClickListener(null);
    newFieldView = null;
    remindFieldView.setOnClickListener(null);
    remindFieldView = null;
    afterEventFieldView.setOnClickListener(null);
    afterEventFieldView = null;
    afterEvent24FieldView.setOnClickListener(null);
    afterEvent24FieldView = null;
    cancelFieldView.setOnClickListener(null);
    cancelFieldView = null;
    waitingListFieldView.setOnClickListener(null);
    waitingListFieldView = null;
    defaultTemplatesView.setOnClickListener(null);
    defaultTemplatesView = null;
    newInfoView.setOnClickListener(null);
    newInfoView = null;
    remindInfoView.setOnClickListener(null);
    remindInfoView = null;
    afterEventInfoView.setOnClickListener(null);
    afterEventInfoView = null;
    afterEvent24InfoView.setOnClickListener(null);
    afterEvent24InfoView = null;
    afterCancelEventInfoView.setOnClickListener(null);
    afterCancelEventInfoView = null;
    waitingListInfoView.setOnClickListener(null);
    waitingListInfoView = null;

    // This is cleared last, and this null is what the guard above detects on a repeated call.
    this.target = null;
  }
}
