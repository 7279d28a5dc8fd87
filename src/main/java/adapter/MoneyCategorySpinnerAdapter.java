/*
 * Spinner adapter that reads its entries straight from the LedgerPresenter's category list instead
 * of the ArrayAdapter's own storage, which is why getItem and getCount are overridden. The closed
 * spinner and the drop-down each inflate a fresh row per call from their own layouts, showing the
 * slot's color swatch and name.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.model.Slot;
import app.presenter.LedgerPresenter;
import net.garvotro.R;

public class MoneyCategorySpinnerAdapter extends ArrayAdapter<Slot> {

    private LedgerPresenter source;

    public MoneyCategorySpinnerAdapter(Context context, int textViewResourceId, LedgerPresenter from) {
        // No list is passed to the superclass; the overrides below supply the count and the items.
        super(context, textViewResourceId);
        this.source = from;
    }

    @Override
    public Slot getItem(int position) {
        // Position indexes the presenter's list directly, so the selection follows any change the
        // presenter makes to it.
        return source.getCategories().get(position);
    }

    @Override
    public int getCount() {
        return source.getCategories().size();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        Slot item = source.getCategories().get(position);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // convertView is not reused, so each call builds a new view; the slot's getSlotDate value
        // becomes the swatch color.
        View view = inflater.inflate(R.layout.item_spinner_money_category_drop_down, null);
        ((View) view.findViewById(R.id.colorImage)).setBackgroundColor(item.getSlotDate());
        ((TextView) view.findViewById(R.id.nameField)).setText(item.getSlotName());
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Slot item = source.getCategories().get(position);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Same content as the drop-down row but inflated from the closed-spinner layout.
        View view = inflater.inflate(R.layout.item_spinner_money_category, null);
        ((View) view.findViewById(R.id.colorImage)).setBackgroundColor(item.getSlotDate());
        ((TextView) view.findViewById(R.id.nameField)).setText(item.getSlotName());
        return view;
    }
}
