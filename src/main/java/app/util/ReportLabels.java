/*
 * Builds the text label of one report row from the period's step and a display mode of 1 or 2. Any
 * other step or mode gives "".
 */
package app.util;

import java.util.TimeZone;

import app.model.Order;
import net.garvotro.R;
import net.garvotro.app.App;
import net.garvotro.units.Span;
import hirondelle.date4j.DateTime;

public class ReportLabels {
    /**
     * Step 1 labels a single date, step 2 a month and year, step 3 only the year whatever the
     * mode, step 4 the total label or a date range, and step 5 the master's customer id or a date
     * range.
     */
    public static String getRowLabel(Span span, int mode){
        String string = "";
        switch (span.getStep()) {
            case  1: if (mode == 1) string = TimeFormatter.formatCustomDate(span.getStart()); else if (mode == 2) string = TimeFormatter.formatDate(span.getStart()); break;
            // date4j months run from 1 to 12 and index straight into the month-name arrays.
            case  2: DateTime date = DateTime.forInstant(span.getStart(),TimeZone.getTimeZone("UTC")); if (mode == 1) string = App.getAppContext().getResources().getStringArray(R.array.nameOfMonth1_12_Short)[date.getMonth()]+" "+date.getYear(); else if (mode == 2) string = App.getAppContext().getResources().getStringArray(R.array.nameOfMonth1_12)[date.getMonth()]+" "+date.getYear(); break;
            case  3: string = DateTime.forInstant(span.getStart().longValue(),TimeZone.getTimeZone("UTC")).getYear()+""; break;
            case  4: if (mode == 1) string = App.getAppContext().getResources().getString(R.string.money_report_total); else if (mode == 2) string = TimeFormatter.formatDate(span.getStart()) + " - " + TimeFormatter.formatDate(span.getEnd()); break;
            // If no master matches the label, the label stays "".
            case  5: if (mode == 1){ Order o = SessionManager.getInstance().getUserCache().getMastersById().get(span.getLabel()); if (o != null) string = o.getCustomerId(); } else if (mode == 2) string = TimeFormatter.formatDate(span.getStart()) + " - " + TimeFormatter.formatDate(span.getEnd()); break;
        }
        return string;
    }
}
