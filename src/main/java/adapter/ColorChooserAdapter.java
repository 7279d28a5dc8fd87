/*
 * Lists the AppUtils color palette as swatches in a dialog and marks the swatch equal to the
 * current color. A tap passes that color to the callback and closes the dialog. The selected color
 * is fixed at construction, so the mark does not move while the dialog is open.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import callback.ColorCallback;
import net.garvotro.R;
import app.util.AppUtils;

public class ColorChooserAdapter extends RecyclerView.Adapter<ColorChooserAdapter.ColorViewHolder> {

    /**
     * Refers to AppUtils.colorPalette directly; each position maps to the palette entry at the
     * same index.
     */
    private ArrayList<Integer> colors = AppUtils.colorPalette;
    private ColorCallback listener;
    private AlertDialog dialog;
    private int selectedColor;

    public static class ColorViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout rootLayout;
        public TextView labelView;
        public ImageView selectedMark;

        public ColorViewHolder(View v) {
            super(v);
            rootLayout = (LinearLayout)v;
            labelView = (TextView) rootLayout.findViewById(R.id.textView);
            selectedMark = (ImageView) rootLayout.findViewById(R.id.imageCurrent);
        }
    }

    public ColorChooserAdapter(AlertDialog d, ColorCallback listener, int selectedColor) {
        this.listener = listener;
        dialog = d;
        this.selectedColor = selectedColor;
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_color_choose_dialog, parent, false);
        final ColorViewHolder holder = new ColorViewHolder(v);
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int p = holder.getAdapterPosition();
                // Guards against NO_POSITION during layout; the callback is invoked before the
                // dialog is dismissed.
                if (p >= 0 && p < getItemCount()) {
                    listener.onColorSelected(colors.get(p));
                    dialog.dismiss();
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        int color = colors.get(position);
        holder.labelView.setBackgroundColor(color);
        // Exact int comparison: a current color whose alpha or channels differ from every palette
        // entry marks no swatch.
        if (selectedColor == color) {
            holder.selectedMark.setVisibility(View.VISIBLE);
        } else {
            holder.selectedMark.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return colors.size();
    }


}
