package net.garvotro;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import x0.a_2;
import x0.b_2;

public class ShowImageActivityBinding<T extends ShowImageActivity> implements Unbinder {
    protected T target;

    private View closeButtonView;

    public ShowImageActivityBinding(T target, b_2 finder, Object source) {
        this.target = target;

        target.imageView = finder.j(source, R.id.imageView, "field 'imageView'", ImageView.class);

        View closeButtonView;
        closeButtonView = finder.h(source, R.id.closeButton, "method 'closeButtonClick'");
        // The local shadows the field of the same name, so this. is what stores the reference.
        // Without it the field would stay null.
        this.closeButtonView = closeButtonView;
        closeButtonView.setOnClickListener(new a_2() {
            @Override
            public void a(View view) {
                target.closeButtonClick(view);
            }
        });
    }

}
