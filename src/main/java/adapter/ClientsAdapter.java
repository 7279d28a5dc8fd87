/*
 * Binds client analytics entries to RecyclerView rows showing the client's name, contact line,
 * initial, avatar, discount, balance and a set of event statistics. The list and click listener
 * come from the constructor and are read directly. A row click reports only the adapter position,
 * so the listener must look the entry up in the same list. For flagged clients the avatar goes
 * through PhotoManager: a local file is shown at once and may be refreshed from the network. A
 * missing file triggers a network load whose fallback clears the flag and saves the client through
 * the account repository. Each statistic is shown only when its text is non-empty.
 */
package adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.List;

import listeners.ItemClickListener;
import listener.VoidCallback;
import rx.functions.Action1;
import app.model.ClientProfile;
import net.garvotro.R;
import net.garvotro.app.App;
import net.garvotro.units.ClientAnalytics;
import app.util.AppUtils;
import app.util.PhotoManager;
import app.util.SessionManager;

public class ClientsAdapter extends RecyclerView.Adapter<ClientsAdapter.ClientViewHolder> {

    /**
     * Backing list held by reference; getItemCount and binding read it directly, so the caller
     * must notify the adapter after changing it.
     */
    private List<ClientAnalytics> clients;
    private ItemClickListener listener;

    public static class ClientViewHolder extends RecyclerView.ViewHolder {
        /**
         * Id of the client last bound to this holder; async avatar callbacks compare against it to
         * detect that the holder now shows another client.
         */
        public String clientId;

        public TextView nameView;
        public TextView phoneView;
        public ImageView avatarView;
        public ProgressBar progressBar;
        public TextView firstLetterView;
        public LinearLayout discountLayout;
        public TextView discountView;
        public LinearLayout balanceLayout;
        public TextView balanceView;

        public TextView totalEventsView;
        public TextView completedEventsView;
        public TextView canceledEventsView;
        public TextView onlineEventsView;
        public TextView incomeView;
        public TextView averageCheckView;
        public TextView firstEventView;
        public TextView lastEventView;
        public TextView retentionView;
        public LinearLayout retentionLayout;
        public LinearLayout lastEventLayout;
        public LinearLayout firstEventLayout;
        public LinearLayout averageCheckLayout;
        public LinearLayout incomeLayout;

        public ClientViewHolder(View v) {
            super(v);
            nameView = (TextView) v.findViewById(R.id.nameField);
            phoneView = (TextView) v.findViewById(R.id.phoneField);
            avatarView = (ImageView) v.findViewById(R.id.avatarImageView);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
            firstLetterView = (TextView) v.findViewById(R.id.firstLetterField);
            discountLayout = (LinearLayout) v.findViewById(R.id.discountLayout);
            discountView = (TextView) v.findViewById(R.id.discountField);
            balanceLayout = (LinearLayout) v.findViewById(R.id.balanceLayout);
            balanceView = (TextView) v.findViewById(R.id.balanceField);

            totalEventsView = (TextView) v.findViewById(R.id.totalEventsField);
            completedEventsView = (TextView) v.findViewById(R.id.completedEventsField);
            canceledEventsView = (TextView) v.findViewById(R.id.canceledEventsField);
            onlineEventsView = (TextView) v.findViewById(R.id.onlineEventsField);
            incomeView = (TextView) v.findViewById(R.id.incomeField);
            averageCheckView = (TextView) v.findViewById(R.id.averageCheckField);
            firstEventView = (TextView) v.findViewById(R.id.firstEventField);
            lastEventView = (TextView) v.findViewById(R.id.lastEventField);
            retentionView = (TextView) v.findViewById(R.id.retentionField);
            retentionLayout = (LinearLayout) v.findViewById(R.id.retentionLayout);
            lastEventLayout = (LinearLayout) v.findViewById(R.id.lastEventLayout);
            firstEventLayout = (LinearLayout) v.findViewById(R.id.firstEventLayout);
            averageCheckLayout = (LinearLayout) v.findViewById(R.id.averageCheckLayout);
            incomeLayout = (LinearLayout) v.findViewById(R.id.incomeLayout);
        }

    }



    /**
     * Stores the list and listener as given; the listener must be non-null because row clicks call
     * it without a check.
     */
    public ClientsAdapter(List<ClientAnalytics> items, ItemClickListener listener) {
        super();
        clients = items;
        this.listener = listener;
    }

    @Override
    public ClientViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_clients_analytics, parent, false);
        final ClientViewHolder vh = new ClientViewHolder(v);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition returns NO_POSITION (-1) while a layout is pending, so the
                // range check keeps the listener from receiving an invalid index.
                int p = vh.getAdapterPosition();
                if (p >= 0 && p < getItemCount()) {
                    listener.onItemClick(p);
                }
            }
        });

        return vh;
    }

    @Override
    public int getItemCount() {
        return clients.size();
    }


    @Override
    public void onBindViewHolder(final ClientViewHolder holder, int position) {
        final ClientAnalytics ca = clients.get(position);
        final ClientProfile client = ca.getClient();
        // Set first so callbacks started by earlier binds of this holder see the new id and drop
        // their bitmaps.
        holder.clientId = client.getId();
        holder.nameView.setText(client.getFullName());
        holder.nameView.setTextColor(AppUtils.getTransactionColor(client));
        holder.phoneView.setText(client.getContactLine());
        // Shows the uppercased first character of the name, e.g. "oak" gives "O"; a null or empty
        // name leaves the field blank.
        holder.firstLetterView.setText((client.getFullName() != null) && !client.getFullName().isEmpty() ? client.getFullName().substring(0, 1).toUpperCase() : "");
        // Clears any avatar and spinner left from the previous client before deciding whether to
        // load a new one.
        holder.avatarView.setImageBitmap(null);
        holder.progressBar.setVisibility(View.GONE);
        if (client.isFlagged()) {
            // Photo handling runs only when both AppUtils checks pass; otherwise a flagged client
            // shows just the initial.
            if (AppUtils.isExternalStorageMounted() && AppUtils.alwaysTrue()) {
                final PhotoManager pm = PhotoManager.getInstance();
                String photoPath = pm.getImagePath("clients", client.getId());
                File photoFile = new File(photoPath);
                // A file on disk is shown immediately from the cache, then optionally refreshed
                // below.
                if (photoFile.exists()) {
                    Bitmap bitmap = pm.loadCachedSampled("clients", client.getId(), 2);
                    if (bitmap != null) {
                        holder.avatarView.setImageBitmap(bitmap);
                    }
                    // A pinned client with network gets a fresh download shown with the progress
                    // bar; the callback then clears pinned and writes the client back, so later
                    // binds skip the refresh.
                    if (client.isPinned() && AppUtils.isNetworkAvailable()) {
                        final String clientId = client.getId();
                        pm.loadIntoWithProgress("clients", client.getId(), 2, holder.progressBar, new Action1<Bitmap>() {
                            @Override
                            public void call(Bitmap bitmap) {
                                // The bitmap is applied only if the holder still shows the client
                                // whose id was captured at bind time.
                                if (bitmap != null && clientId.equals(holder.clientId)) {
                                    holder.avatarView.setImageBitmap(bitmap);
                                }
                                // This runs whether or not a bitmap arrived, so the pinned mark is
                                // cleared even when the refresh returns null.
                                client.setPinned(false);
                                SessionManager.getInstance().getAccountRepository().insert(client);
                            }
                        });
                    }
                } else {
                    // With no local file the photo is downloaded only when the network is up;
                    // offline, the row keeps the initial until a later bind.
                    if (AppUtils.isNetworkAvailable()) {
                        final String clientId = client.getId();
                        pm.loadIntoWithFallback("clients", client.getId(), 2, holder.progressBar, new Action1<Bitmap>() {
                            @Override
                            public void call(Bitmap bitmap) {
                                if (bitmap != null && clientId.equals(holder.clientId)) {
                                    holder.avatarView.setImageBitmap(bitmap);
                                }
                            }
                        }, new VoidCallback() {
                            // Fallback passed to PhotoManager: clears the client's flag,
                            // increments its revision and stores it, so future binds stop
                            // attempting the download.
                            @Override
                            public void call() {
                                client.clearFlag();
                                client.incrementRevision();
                                SessionManager.getInstance().getAccountRepository().insert(client);
                            }
                        });
                    }
                }
            }
        }

        // Visibility is set in both branches of each block below because recycled holders keep the
        // previous client's state.
        if (client.hasDiscount()) {
            holder.discountLayout.setVisibility(View.VISIBLE);
            holder.discountView.setText(client.discountLabel());
        } else { // no discount
            holder.discountLayout.setVisibility(View.GONE);
        }
        // Any non-zero balance is shown, in the color resource that AppUtils.getAmountColorRes
        // picks for that amount.
        if (client.getBalance() != 0) {
            holder.balanceLayout.setVisibility(View.VISIBLE);
            holder.balanceView.setTextColor(App.getAppContext().getResources().getColor(AppUtils.getAmountColorRes(client.getBalance())));
            holder.balanceView.setText(AppUtils.formatMoney(client.getBalance()));
        } else {
            holder.balanceLayout.setVisibility(View.GONE);
        }

        // The four event counts hide the TextView itself, while the later statistics hide their
        // whole layout row.
        if(!ca.getTotalText().isEmpty()) {
            holder.totalEventsView.setVisibility(View.VISIBLE);
            holder.totalEventsView.setText(ca.getTotalText());
        } else {
            holder.totalEventsView.setVisibility(View.GONE);
        }

        if(!ca.getCompletedText().isEmpty()) {
            holder.completedEventsView.setVisibility(View.VISIBLE);
            holder.completedEventsView.setText(ca.getCompletedText());
        } else {
            holder.completedEventsView.setVisibility(View.GONE);
        }

        if(!ca.getCanceledText().isEmpty()) {
            holder.canceledEventsView.setVisibility(View.VISIBLE);
            holder.canceledEventsView.setText(ca.getCanceledText());
        } else {
            holder.canceledEventsView.setVisibility(View.GONE);
        }

        if(!ca.getOnlineText().isEmpty()) {
            holder.onlineEventsView.setVisibility(View.VISIBLE);
            holder.onlineEventsView.setText(ca.getOnlineText());
        } else {
            holder.onlineEventsView.setVisibility(View.GONE);
        }

        if(!ca.getAmountText().isEmpty()) {
            holder.incomeLayout.setVisibility(View.VISIBLE);
            holder.incomeView.setText(ca.getAmountText());
        } else {
            holder.incomeLayout.setVisibility(View.GONE);
        }

        if(!ca.getAverageText().isEmpty()) {
            holder.averageCheckLayout.setVisibility(View.VISIBLE);
            holder.averageCheckView.setText(ca.getAverageText());
        } else {
            holder.averageCheckLayout.setVisibility(View.GONE);
        }

        if(!ca.getFirstEventText().isEmpty()) {
            holder.firstEventLayout.setVisibility(View.VISIBLE);
            holder.firstEventView.setText(ca.getFirstEventText());
        } else {
            holder.firstEventLayout.setVisibility(View.GONE);
        }

        if(!ca.getLastEventText().isEmpty()) {
            holder.lastEventLayout.setVisibility(View.VISIBLE);
            holder.lastEventView.setText(ca.getLastEventText());
        } else {
            holder.lastEventLayout.setVisibility(View.GONE);
        }

        // The span text fills the retention row.
        if(!ca.getSpanText().isEmpty()) {
            holder.retentionLayout.setVisibility(View.VISIBLE);
            holder.retentionView.setText(ca.getSpanText());
        } else {
            holder.retentionLayout.setVisibility(View.GONE);
        }
    }
}
