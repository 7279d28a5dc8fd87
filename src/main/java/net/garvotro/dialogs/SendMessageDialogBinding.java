/*
 * Wires a SendMessageDialog to its layout. Three views, the recipient text, the message input and
 * the help area, are plain fields. Four views, two layouts and two text views, are both stored in
 * the dialog and given listeners that call infoAutoSmsButtonButtonClick, moreButtonClick,
 * sendTypeFieldClick and selectPhoneFieldClick. The clickable views are also kept privately, so
 * unbind can remove each listener after the dialog's fields are nulled. A second unbind throws
 * IllegalStateException.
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

public class SendMessageDialogBinding<T extends SendMessageDialog>
    implements Unbinder {
  protected T target;

  /**
   * Private references to the four clickable views, needed only by unbind.
   */
  private View infoAutoSmsButtonView;
  private View moreButtonView;
  private View sendTypeFieldView;
  private View selectPhoneFieldView;

  public SendMessageDialogBinding(T target, Finder finder, Object source) {
    this.target = target;

    // One lookup serves both the stored field and the click target, so both refer to the same view
    // instance.
    View view = finder.findRequiredView(source, R.id.infoAutoSmsButton, "field 'infoAutoSmsButton' and method 'infoAutoSmsButtonButtonClick'");
    target.infoAutoSmsButton = finder.castView(view, R.id.infoAutoSmsButton, "field 'infoAutoSmsButton'", LinearLayout.class);
    infoAutoSmsButtonView = view;
    infoAutoSmsButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.infoAutoSmsButtonButtonClick(v);
      }
    });

    view = finder.findRequiredView(source, R.id.moreButton, "field 'moreButton' and method 'moreButtonClick'");
    target.moreButton = finder.castView(view, R.id.moreButton, "field 'moreButton'", LinearLayout.class);
    moreButtonView = view;
    moreButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.moreButtonClick(v);
      }
    });

    // These three views are only stored, and no listener is attached to them here.
    target.recipientField = finder.findRequiredViewAsType(source, R.id.recipientField, "field 'recipientField'", TextView.class);
    target.messageField = finder.findRequiredViewAsType(source, R.id.messageField, "field 'messageField'", EditText.class);
    target.viberHelpArea = finder.findRequiredViewAsType(source, R.id.viberHelpArea, "field 'viberHelpArea'", LinearLayout.class);
    view = finder.findRequiredView(source, R.id.sendTypeField, "field 'sendTypeField' and method 'sendTypeFieldClick'");
    target.sendTypeField = finder.castView(view, R.id.sendTypeField, "field 'sendTypeField'", TextView.class);
    sendTypeFieldView = view;
    sendTypeFieldView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sendTypeFieldClick(v);
      }
    });

    view = finder.findRequiredView(source, R.id.selectPhoneField, "field 'selectPhoneField' and method 'selectPhoneFieldClick'");
    target.selectPhoneField = finder.castView(view, R.id.selectPhoneField, "field 'selectPhoneField'", TextView.class);
    selectPhoneFieldView = view;
    selectPhoneFieldView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectPhoneFieldClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The fields are nulled before the listeners are removed. This works only because the private
    // view copies are kept separately from them.
    target.infoAutoSmsButton = null;
    target.moreButton = null;
    target.recipientField = null;
    target.messageField = null;
    target.viberHelpArea = null;
    target.sendTypeField = null;
    target.selectPhoneField = null;

    // Each listener holds the constructor's target, so removing them leaves no path from these
    // views back to the dialog through this binding.
    infoAutoSmsButtonView.setOnClickListener(null);
    infoAutoSmsButtonView = null;
    moreButtonView.setOnClickListener(null);
    moreButtonView = null;
    sendTypeFieldView.setOnClickListener(null);
    sendTypeFieldView = null;
    selectPhoneFieldView.setOnClickListener(null);
    selectPhoneFieldView = null;

    this.target = null;
  }
}
