package net.garvotro;

import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import x0.b_2;

/**
 * Assigns the activity's fields directly, so toolbar, recyclerView and titleToolBar must stay
 * non-private members of a class in this package.
 */
public class SentSmsActivityBinding<T extends SentSmsActivity> implements Unbinder {
    protected T target;

    public SentSmsActivityBinding(T target, b_2 finder, Object source) {
        this.target = target;

        target.toolbar = finder.j(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.recyclerView = finder.j(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.titleToolBar = finder.j(source, R.id.titleToolBar, "field 'titleToolBar'", TextView.class);
    }

}
