/*
 * Lists free time slots taken from TaskSchedule.getPendingIds, each a millisecond timestamp shown
 * as a date and time, and turns taps into numbered actions for a MenuActionListener. Tapping a row
 * sends action 1 directly. Tapping the row's menu button opens a popup whose items send codes 1 to
 * 5 for the same position. The schedule's list is read on every bind and count rather than copied,
 * so the rows follow it once the adapter is notified.
 */
package adapter;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import app.model.TaskSchedule;
import app.ui.BaseActivity;
import app.util.FeatureGates;
import app.util.TimeFormatter;
import listener.MenuActionListener;
import net.garvotro.R;

public class FreeTimeAdapter extends RecyclerView.Adapter<FreeTimeAdapter.FreeTimeViewHolder> {
    private BaseActivity activity;
    /**
     * Held by reference, and getPendingIds is called again on each bind and count.
     */
    private TaskSchedule freeTimeSource;
    private MenuActionListener menuListener;

    public static class FreeTimeViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public LinearLayout menuButton;

        public FreeTimeViewHolder(View itemView) {
            super(itemView);

            nameText = (TextView) itemView.findViewById(R.id.nameField);
            menuButton = (LinearLayout) itemView.findViewById(R.id.menuLayout);
        }
    }

    public FreeTimeAdapter(TaskSchedule freeTimeSource, final BaseActivity activity, final MenuActionListener menuListener) {
        this.freeTimeSource = freeTimeSource;
        this.menuListener = menuListener;
        this.activity = activity;
    }

    private void showFreeTimeMenu(final int position, View anchorView) {
        // The popup is anchored to the row's menu button and uses the theme's overflow-menu style
        // attribute.
        PopupMenu popup = new PopupMenu(this.activity, anchorView, Gravity.NO_GRAVITY, R.attr.actionOverflowMenuStyle, 0);
        popup.inflate(R.menu.waiting_list_free_time_menu);

        // Without client-contact access, the four contact and sharing items are hidden and only
        // newEvent stays visible.
        if (! FeatureGates.canSeeClientContacts()) {
            popup.getMenu().findItem(R.id.smsClient).setVisible(false);
            popup.getMenu().findItem(R.id.whatsappClient).setVisible(false);
            popup.getMenu().findItem(R.id.viberClient).setVisible(false);
            popup.getMenu().findItem(R.id.shareEventClient).setVisible(false);
        }

        //задаем обработчик нажатий
        PopupMenu.OnMenuItemClickListener menuClickListener = new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Codes sent to the listener: newEvent 1, smsClient 2, whatsappClient 3,
                // shareEventClient 4, viberClient 5. Viber and share are not in code order.
                // Returning true marks every click as handled, including ids not listed here.
                switch (item.getItemId()) {
                    case R.id.newEvent:
                        menuListener.onItemAction(position, 1);
                        break;
                    case R.id.smsClient:
                        menuListener.onItemAction(position, 2);
                        break;
                    case R.id.whatsappClient:
                        menuListener.onItemAction(position, 3);
                        break;
                    case R.id.viberClient:
                        menuListener.onItemAction(position, 5);
                        break;
                    case R.id.shareEventClient:
                        menuListener.onItemAction(position, 4);
                        break;
                }
                return true;
            }
        };

        popup.setOnMenuItemClickListener(menuClickListener);
        popup.show();
    }

    @Override
    public void onBindViewHolder(final FreeTimeViewHolder holder, int position) {
        // Each entry is a Long timestamp in milliseconds, formatted by
        // TimeFormatter.formatDateTime.
        Long entry = this.freeTimeSource.getPendingIds().get(position);
        holder.nameText.setText(TimeFormatter.formatDateTime(entry));
    }

    @Override
    public FreeTimeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recycler_text_menu_button, parent, false);

        final FreeTimeViewHolder holder = new FreeTimeViewHolder(view);

        view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    int position = holder.getAdapterPosition();
                    if (position >= 0 && position < getItemCount()) {
                        // A plain row tap sends the same code 1 as the menu's newEvent item.
                        menuListener.onItemAction(position, 1);
                    }
                }
            }
        );

        holder.menuButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View anchorView) {
                    int position = holder.getAdapterPosition();
                    if (position >= 0 && position < getItemCount()) {
                        // The position is fixed when the menu opens and is reused by its item
                        // handler.
                        showFreeTimeMenu(position, holder.menuButton);
                    }
                }
            }
        );

        return holder;
    }

    @Override
    public int getItemCount() {
        return this.freeTimeSource.getPendingIds().size();
    }
}
