package net.garvotro;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

/**
 * Binds the toolbar, list and fab of MoneyCategoriesActivity. The fab gets only a click handler,
 * no target field.
 */
public class MoneyCategoriesBinder<T extends MoneyCategoriesActivity> implements Unbinder {
    protected T target;
    private View fabView;

    public MoneyCategoriesBinder(T target, x0.b_2 viewFinder, Object obj) {
        this.target = target;
        target.toolbar = (Toolbar) viewFinder.j(obj, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.recyclerView = (RecyclerView) viewFinder.j(obj, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        View fab = viewFinder.h(obj, R.id.fab, "method 'fabClick'");
        this.fabView = fab;
        fab.setOnClickListener(new x0.a_2() {
            @Override
            public void a(View view) {
                target.fabClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.toolbar = null;
        target.recyclerView = null;
        // Detaching the listener drops its captured target; a second unbind() throws from the
        // guard instead.
        fabView.setOnClickListener(null);
        fabView = null;
        this.target = null;
    }
}
