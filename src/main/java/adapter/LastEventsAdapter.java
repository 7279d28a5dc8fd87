/*
 * Adapts past event records for a spinner with an extra empty row at the top. The closed spinner
 * always shows the same static layout. The dropdown shows a blank first row, then one row per
 * record with its date and described units. Positions are shifted by one between the spinner and
 * the list.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import app.model.ItemRecord;
import net.garvotro.R;
import app.util.SessionManager;
import app.util.TimeFormatter;

public class LastEventsAdapter extends ArrayAdapter<ItemRecord> {

    private Context context;
    private List<ItemRecord> items;

    public LastEventsAdapter(Context ctx, int textViewResourceId, List<ItemRecord> items) {
        super(ctx, textViewResourceId, items);
        this.items = items;
        this.context = ctx;
    }

    /**
     * Maps a spinner position to a list index, e.g. position 1 returns items[0]; position 0 is the
     * placeholder and must not be passed here, since index -1 is out of range.
     */
    @Override
    public ItemRecord getItem(int i) {
        return items.get(i - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        // One more than the number of records, e.g. 3 records give 4 rows, to make room for the
        // placeholder.
        return items.size() + 1;
    }

    @Override
    public View getDropDownView( int position, View convertView, ViewGroup parent) {
        LinearLayout spinnerRow;
        if (position == 0) {         // the first row is an empty placeholder
            spinnerRow = new LinearLayout(context);
        } else {

            ItemRecord item = getItem(position);

            // inflate view
            LayoutInflater inflater = LayoutInflater.from(context);
            spinnerRow = (LinearLayout) inflater.inflate(R.layout.item_spinner_services_last_events_drop_down, null);

            TextView dateField = (TextView)spinnerRow.findViewById(R.id.dateField);
            TextView servicesField = (TextView)spinnerRow.findViewById(R.id.servicesField);

            dateField.setText(TimeFormatter.formatDate(item.getTimestamp()));
            servicesField.setText(SessionManager.getInstance().getTimeFormatter().describeUnits(item.getUnits()));

        }
        // return created view
        return spinnerRow;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // inflate view
        LayoutInflater inflater2 = LayoutInflater.from(context);
        // A new layout is inflated on every call and nothing from the item is written to it, so
        // the closed view looks the same whichever row is selected.
        LinearLayout spinnerRow = (LinearLayout) inflater2.inflate(R.layout.item_spinner_services_last_events, null);

        // return created view
        return spinnerRow;
    }

}
