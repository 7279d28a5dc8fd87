/*
 * Binds a SupportActivity layout. The toolbar, list, message field and two areas are stored in the
 * activity's fields, and six views get click listeners that call the matching activity methods;
 * the image preview is both a field and a click target. Views with listeners are kept in private
 * fields so unbind can detach their listeners after clearing the activity's fields. unbind may run
 * only once.
 */
package net.garvotro;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

public class SupportActivityBinding<T extends SupportActivity> implements Unbinder {
    protected T target;

    /**
     * These fields are kept only for unbind, which needs each clickable view to remove its
     * listener. Of these six views, only the image preview also has an activity field.
     */
    private View imageViewForSendView;
    private View addImageView;
    private View clearImageView;
    private View sendImageView;
    private View answersLayoutView;
    private View sendMessageView;

    public SupportActivityBinding(T target, Finder finder, Object source) {
        this.target = target;

        // Each required lookup throws if the id is absent or the view has another class, naming
        // the field in the message.
        target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.messageField = finder.findRequiredViewAsType(source, R.id.messageField, "field 'messageField'", EditText.class);
        target.sendImageArea = finder.findRequiredViewAsType(source, R.id.sendImageArea, "field 'sendImageArea'", LinearLayout.class);
        target.sendMessageArea = finder.findRequiredViewAsType(source, R.id.sendMessageArea, "field 'sendMessageArea'", LinearLayout.class);
        View view;
        // The preview is found once as a View and then cast for the field, so the same object
        // serves both the field and the click listener.
        view = finder.findRequiredView(source, R.id.imageViewForSend, "field 'imageViewForSend' and method 'imageViewForSendClick'");
        target.imageViewForSend = finder.castView(view, R.id.imageViewForSend, "field 'imageViewForSend'", ImageView.class);
        this.imageViewForSendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // The listener calls the captured constructor parameter, so it still reaches the
                // activity after unbind clears this.target; that is why unbind removes the
                // listeners.
                target.imageViewForSendClick(view);
            }
        });
        // addImage, clearImage, sendImage, answersLayout and sendMessage have only a handler and
        // no activity field, so their descriptions name just the method.
        view = finder.findRequiredView(source, R.id.addImage, "method 'addImageClick'");
        this.addImageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.addImageClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.clearImage, "method 'clearImageClick'");
        this.clearImageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clearImageClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.sendImage, "method 'sendImageClick'");
        this.sendImageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.sendImageClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.answersLayout, "method 'answersLayoutClick'");
        this.answersLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.answersLayoutClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.sendMessage, "method 'sendMessageClick'");
        this.sendMessageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.sendMessageClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        // A cleared target marks the binding as already unbound, so a second call throws instead
        // of calling setOnClickListener on nulled views.
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.toolbar = null;
        target.recyclerView = null;
        target.messageField = null;
        target.sendImageArea = null;
        target.sendMessageArea = null;
        target.imageViewForSend = null;

        // Listeners are removed and views released after the activity fields are nulled. All six
        // views are non-null here, because the constructor either set them all or threw.
        imageViewForSendView.setOnClickListener(null);
        imageViewForSendView = null;
        addImageView.setOnClickListener(null);
        addImageView = null;
        clearImageView.setOnClickListener(null);
        clearImageView = null;
        sendImageView.setOnClickListener(null);
        sendImageView = null;
        answersLayoutView.setOnClickListener(null);
        answersLayoutView = null;
        sendMessageView.setOnClickListener(null);
        sendMessageView = null;
    }
}
