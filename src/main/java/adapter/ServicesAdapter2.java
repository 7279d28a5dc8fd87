package adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.model.MeasureItem;
import listener.ItemTouchAdapter;
import listener.ItemTouchViewHolder;
import net.garvotro.R;
import net.garvotro.modules.ServicesMasterModule;

/**
 * The master's service catalogue: one row per visible service with its colour and name. A tap
 * opens the service; the handle drags it to a new place, which is allowed only while all
 * categories are shown (the visible list is then the full list).
 */
public class ServicesAdapter2 extends RecyclerView.Adapter<ServicesAdapter2.ServiceViewHolder>
        implements ItemTouchAdapter {

    private ServicesMasterModule module;

    public ServicesAdapter2(ServicesMasterModule module) {
        this.module = module;
    }

    /**
     * Redraws every row after the module rebuilt or re-sorted the visible list.
     */
    public void refreshItems() {
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ServiceViewHolder holder, int position) {
        MeasureItem service = module.getVisibleServices().get(position);
        holder.nameText.setText(service.getCode());
        holder.colorImage.setBackgroundColor(service.getQuantity());
        holder.handleLayout.setVisibility(module.isAllCategoriesSelected() ? View.VISIBLE : View.GONE);
    }

    @Override
    public ServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recycler_color_text_drag, parent, false);
        final ServiceViewHolder holder = new ServiceViewHolder(view);

        holder.handleLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN && module.isAllCategoriesSelected()) {
                    module.onStartDrag(holder);
                }
                return false;
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position >= 0 && position < getItemCount()) {
                    module.onItemClick(position);
                }
            }
        });
        return holder;
    }

    /**
     * Moves the service and gives each service in the moved range its new position as priority,
     * with a new revision when the priority changed, so the order is saved with the master.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        List<MeasureItem> services = module.getVisibleServices();
        services.add(toPosition, services.remove(fromPosition));
        for (int i = Math.min(fromPosition, toPosition); i <= Math.max(fromPosition, toPosition); i++) {
            MeasureItem service = services.get(i);
            if (service.getPriority() != i) {
                service.bumpRevision();
                service.setPriority(i);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public int getItemCount() {
        return module.getVisibleServices().size();
    }

    public static class ServiceViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {
        public TextView nameText;
        public View topLine;
        public LinearLayout handleLayout;
        public View colorImage;
        public View rootLayout;

        public ServiceViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.nameField);
            handleLayout = (LinearLayout) itemView.findViewById(R.id.handleLayout);
            rootLayout = itemView.findViewById(R.id.rootLayout);
            topLine = itemView.findViewById(R.id.topLine);
            colorImage = itemView.findViewById(R.id.colorImage);
        }

        /**
         * While dragging, the row is highlighted and its separator hidden; onItemClear restores
         * both.
         */
        @Override
        public void onItemSelected() {
            rootLayout.setBackgroundColor(Color.rgb(251, 243, 255));
            topLine.setVisibility(View.GONE);
        }

        @Override
        public void onItemClear() {
            rootLayout.setBackgroundColor(Color.rgb(255, 255, 255));
            topLine.setVisibility(View.VISIBLE);
        }
    }
}
