/*
 * Pages through NoteRecord reviews on top of BaseRecyclerAdapter and lets the user add, edit or
 * clear the comment on each review. onBindViewHolder fills the review rows, skips the null loader
 * row, and asks refreshListener for the next page when the last row is bound. The comment links
 * open either a text dialog or a yes/no dialog. Both dialogs write the changed record through
 * reviewRepository, redraw its row and call AppPreferences.setNeedSyncData(true).
 */
package adapter;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.TimeZone;

import app.data.ReviewsDao;
import app.db.provider.ClientRepository;
import app.model.NoteRecord;
import app.ui.BaseActivity;
import app.util.AppPreferences;
import app.util.Dialogs;
import app.util.SessionManager;
import app.util.TimeFormatter;
import net.garvotro.R;
import net.garvotro.dialogs.ChangeTextDialog;
import listeners.ResultCallback;
import hirondelle.date4j.DateTime;

public class ReviewAdapter extends BaseRecyclerAdapter<NoteRecord, ReviewAdapter.ReviewViewHolder> {
    private BaseActivity activity;
    /**
     * Both stores are read from the SessionManager singleton once, when the adapter is created.
     */
    private ClientRepository clientLookup = SessionManager.getInstance().getDepartmentCache();
    private ReviewsDao reviewRepository = SessionManager.getInstance().getMessageStore();

    public ReviewAdapter(int pageSize, BaseActivity activity) {
        this.pageSize = pageSize;
        this.activity = activity;
    }

    public static class ReviewViewHolder extends RecyclerView.ViewHolder {
        public TextView dateTimeView;
        public TextView clientView;
        public TextView reviewTextView;
        public TextView leaveCommentLink;
        public TextView editCommentLink;
        public TextView deleteCommentLink;
        public TextView commentTextView;
        public RatingBar ratingView;
        public LinearLayout rootLayout;
        public LinearLayout commentLayout;

        public ReviewViewHolder(View root, int viewType) {
            super(root);
            // Loader rows inflate the progress layout, which does not have these views, so their
            // fields stay null and must not be used.
            if (viewType != BaseRecyclerAdapter.VIEW_TYPE_LOADER) {
                this.dateTimeView = (TextView) root.findViewById(R.id.dateTimeField);
                this.ratingView = (RatingBar) root.findViewById(R.id.ratingBar);
                this.clientView = (TextView) root.findViewById(R.id.clientField);
                this.reviewTextView = (TextView) root.findViewById(R.id.textReviewField);
                this.leaveCommentLink = (TextView) root.findViewById(R.id.leaveCommentLink);
                this.commentTextView = (TextView) root.findViewById(R.id.commentReviewField);
                this.editCommentLink = (TextView) root.findViewById(R.id.editCommentLink);
                this.deleteCommentLink = (TextView) root.findViewById(R.id.deleteCommentLink);
                this.rootLayout = (LinearLayout) root.findViewById(R.id.rootLayout);
                this.commentLayout = (LinearLayout) root.findViewById(R.id.commentLayout);
            }
        }
    }

    @Override
    public void onBindViewHolder(ReviewViewHolder holder, int position) {
        if (getItemViewType(position) != BaseRecyclerAdapter.VIEW_TYPE_LOADER) {
            NoteRecord object = getItems().get(position);
            holder.dateTimeView.setText(TimeFormatter.formatDate(object.getTimestamp()));
            holder.ratingView.setRating(object.getPriority());
            holder.clientView.setText(object.getColor());
            // The getColor value is shown as it is. When clientLookup finds a client for that
            // value, the client's full name is appended in parentheses; findClient is called
            // twice, once to test and once to read the name.
            if (clientLookup.findClient(object.getColor()) != null) {
                holder.clientView.append(" (" + clientLookup.findClient(object.getColor()).getFullName() + ")");
            }
            holder.reviewTextView.setText(object.getCategory());

            // Records without a note show only the leave-comment link; records with a note show
            // the comment block with its text.
            if (!object.hasNote()) {
                holder.leaveCommentLink.setVisibility(View.VISIBLE);
                holder.commentLayout.setVisibility(View.GONE);
            } else {
                holder.leaveCommentLink.setVisibility(View.GONE);
                holder.commentLayout.setVisibility(View.VISIBLE);
                holder.commentTextView.setText(object.getNote());
            }
        }
        // Fires when the last row, which may be the loader, is bound while hasMore is set and no
        // load is running. With 10 rows this is position 9 or later.
        if (position >= getItems().size() - 1 && hasMore && !loading) {
            try {
                refreshListener.onLoadMore();
            } catch (Exception e) {
                // Any exception, including the one thrown when refreshListener is null, clears
                // hasMore, so later binds stop asking until fetchPage sets it again.
                hasMore = false;
            }
        }
    }

    @Override
    public ReviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = null;
        ReviewViewHolder viewHolder;
        if (viewType != BaseRecyclerAdapter.VIEW_TYPE_LOADER) {
            root =
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_recycler_review, parent, false);

            viewHolder = new ReviewViewHolder(root, viewType);

            // The leave and edit links share this handler, because both open the same editor on
            // the row's current note.
            View.OnClickListener commentClickListener =
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int position = viewHolder.getAdapterPosition();
                            if (position >= 0 && position < getItemCount()) {
                                editComment(position);
                            }
                        }
                    };

            viewHolder.leaveCommentLink.setOnClickListener(commentClickListener);
            viewHolder.editCommentLink.setOnClickListener(commentClickListener);
            viewHolder.deleteCommentLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = viewHolder.getAdapterPosition();
                    if (position >= 0 && position < getItemCount()) {
                        confirmDelete(position);
                    }
                }
            });
        } else {
            // The loader row gets no click handlers.
            root =
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.layout_progress_recycler, parent, false);
            viewHolder = new ReviewViewHolder(root, viewType);
        }
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return getItems().size();
    }

    private void editComment(final int position) {
        // Works on the record object held in items, so the new note appears when notifyItemChanged
        // redraws the row.
        final NoteRecord review = getItems().get(position);
        new ChangeTextDialog(
                activity,
                R.string.client_profile_comment_client,
                review.getNote(),
                new ResultCallback<String>() {
                    @Override
                    public void onResult(String r) {
                        review.setNote(r);
                        // Stores a millisecond value, taken from DateTime.now in the default time
                        // zone and read against UTC, as the record's parent id.
                        review.setParentId(
                                DateTime.now(TimeZone.getDefault()).getMilliseconds(TimeZone.getTimeZone("UTC")));
                        // The revision is raised before the insert, so the stored record carries
                        // the new revision.
                        review.incrementRevision();
                        reviewRepository.insert(review);
                        // position was captured when the dialog opened, and the row at that
                        // position is the one redrawn.
                        notifyItemChanged(position);
                        AppPreferences.setNeedSyncData(true);
                    }
                })
                .showWithSoftInput();
    }

    private void confirmDelete(final int position) {
        final NoteRecord review = getItems().get(position);

        Dialogs.showYesNoTitled(
                activity,
                R.string.string_delete,
                R.string.review_dialog_comment_del_text,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final NoteRecord adjustedReview = review;
                        // Clearing the comment sets the note to an empty string and raises the
                        // revision; the record itself stays in place and is stored again.
                        adjustedReview.setNote("");
                        adjustedReview.incrementRevision();
                        reviewRepository.insert(adjustedReview);
                        notifyItemChanged(position);
                        AppPreferences.setNeedSyncData(true);
                    }
                });
    }
}
