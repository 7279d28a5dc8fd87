package net.garvotro;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import x0.a_2;
import x0.b_2;

public class WaitingListActivityBinding<T extends WaitingListActivity> implements Unbinder {
    protected T target;

    private View fabView;

    public WaitingListActivityBinding(T target, b_2 finder, Object source) {
        this.target = target;

        // Fields are written directly on the target, so toolbar, recyclerView, titleToolBar and
        // loadingLayout must stay non-private in this package.
        target.toolbar = finder.j(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.recyclerView = finder.j(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.titleToolBar = finder.j(source, R.id.titleToolBar, "field 'titleToolBar'", TextView.class);
        target.loadingLayout = finder.j(source, R.id.loadingLayout, "field 'loadingLayout'", RelativeLayout.class);

        // The local shadows the field of the same name, so the assignment needs this. to store the
        // reference in the field.
        View fabView;
        fabView = finder.h(source, R.id.fab, "method 'fabClick'");
        this.fabView = fabView;
        fabView.setOnClickListener(new a_2() {
            @Override
            public void a(View view) {
                target.fabClick(view);
            }
        });
    }

}
