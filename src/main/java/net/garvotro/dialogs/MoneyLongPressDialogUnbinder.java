/*
 * Binds the two action rows of the money long-press menu, copy and delete, into the dialog, and
 * clears them on unbind. unbind can succeed only once.
 */
package net.garvotro.dialogs;

import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import net.garvotro.R;

public class MoneyLongPressDialogUnbinder<T extends MoneyLongPressDialog> implements Unbinder {
  protected T target;

  public MoneyLongPressDialogUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    target.copyMoney = finder.findRequiredViewAsType(source, R.id.copyMoney, "field 'copyMoney'", LinearLayout.class);
    // Both actions are LinearLayout rows looked up by id. The dialog handles their clicks itself,
    // since no listener is attached here.
    target.deleteMoney = finder.findRequiredViewAsType(source, R.id.deleteMoney, "field 'deleteMoney'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws when bindings were already released by an earlier unbind.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.copyMoney = null;
    target.deleteMoney = null;

    this.target = null;
  }
}
