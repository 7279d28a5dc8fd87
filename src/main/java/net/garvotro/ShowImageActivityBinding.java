/*
 * Binds a ShowImageActivity layout: the image view goes into the activity's field, and the close
 * button gets a click listener that calls the activity's closeButtonClick. unbind nulls the field,
 * detaches that listener and may run only once.
 */
package net.garvotro;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;


public class ShowImageActivityBinding<T extends ShowImageActivity> implements Unbinder {
    protected T target;

    private View closeButtonView;

    public ShowImageActivityBinding(T target, Finder finder, Object source) {
        this.target = target;

        target.imageView = finder.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);

        View closeButtonView;
        closeButtonView = finder.findRequiredView(source, R.id.closeButton, "method 'closeButtonClick'");
        this.closeButtonView = closeButtonView;
        // The close button is kept in a field only so unbind can remove this listener, which calls
        // the captured target directly.
        closeButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.closeButtonClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.imageView = null;

        closeButtonView.setOnClickListener(null);
        closeButtonView = null;
    }
}
