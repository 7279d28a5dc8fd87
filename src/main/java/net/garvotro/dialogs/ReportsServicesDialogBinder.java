/*
 * Wires a report dialog to its layout: a list, a title, a hellocharts pie chart, a progress
 * container, master, money and sum labels, income and work-time sections, and event-count and
 * average-check labels. Construction assigns each field in turn through the Finder, and unbind
 * nulls the same set and then the target, after which a further unbind throws. No click handlers
 * are registered.
 */
package net.garvotro.dialogs;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import lecho.lib.hellocharts.view.PieChartView;

import net.garvotro.R;

public class ReportsServicesDialogBinder<T extends ReportsServicesDialog> implements Unbinder {
  protected T target;

  /**
   * A missing id or a view of another class makes the matching lookup throw, so construction stops
   * with the preceding fields already assigned and no binder handed back.
   */
  public ReportsServicesDialogBinder(T target, Finder finder, Object source) {
    this.target = target;

    target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.titleField = finder.findRequiredViewAsType(source, R.id.titleField, "field 'titleField'", TextView.class);
    // The chart is fetched as a PieChartView, so the layout must declare that class, or a
    // subclass, under chartView.
    target.chartView = finder.findRequiredViewAsType(source, R.id.chartView, "field 'chartView'", PieChartView.class);
    target.progressView = finder.findRequiredViewAsType(source, R.id.progressView, "field 'progressView'", FrameLayout.class);
    target.masterField = finder.findRequiredViewAsType(source, R.id.masterField, "field 'masterField'", TextView.class);
    target.moneyTypeField = finder.findRequiredViewAsType(source, R.id.moneyTypeField, "field 'moneyTypeField'", TextView.class);
    target.moneySumField = finder.findRequiredViewAsType(source, R.id.moneySumField, "field 'moneySumField'", TextView.class);
    target.incomeDetailsLayout = finder.findRequiredViewAsType(source, R.id.incomeDetailsLayout, "field 'incomeDetailsLayout'", LinearLayout.class);
    target.countEventsField = finder.findRequiredViewAsType(source, R.id.countEventsField, "field 'countEventsField'", TextView.class);
    target.averageCheckField = finder.findRequiredViewAsType(source, R.id.averageCheckField, "field 'averageCheckField'", TextView.class);
    target.workTimeLayout = finder.findRequiredViewAsType(source, R.id.workTimeLayout, "field 'workTimeLayout'", LinearLayout.class);
    target.workTimeField = finder.findRequiredViewAsType(source, R.id.workTimeField, "field 'workTimeField'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The nulling here mirrors the constructor's assignments; a field added to one list must be
    // added to the other, or the dialog keeps a stale view.
    target.recyclerView = null;
    target.titleField = null;
    target.chartView = null;
    target.progressView = null;
    target.masterField = null;
    target.moneyTypeField = null;
    target.moneySumField = null;
    target.incomeDetailsLayout = null;
    target.countEventsField = null;
    target.averageCheckField = null;
    target.workTimeLayout = null;
    target.workTimeField = null;

    this.target = null;
  }
}
