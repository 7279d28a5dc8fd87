/*
 * Binds three container views of a layout into an OnlineMasterModulePortfolio and routes taps on
 * five other views to matching target methods through debounced listeners. The constructor finds
 * every view by id up front. unbind clears the three target fields, strips each listener and drops
 * the target, in that order. It may be called only once, because the null check on the target
 * rejects any later call.
 */
package net.garvotro.modules;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import net.garvotro.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

public class OnlineMasterModulePortfolioBinder<T extends OnlineMasterModulePortfolio> implements Unbinder {

    /**
     * These five View fields hold click-only views. The target gets no reference to them, so these
     * copies are the only way unbind can reach their listeners.
     */
    private View addImageFieldView;

    private View photoPanelDeleteView;

    private View photoPanelCancelView;

    private View photoPanelShareView;

    private View infoPortfolioLayoutView;

    protected T target;


    public OnlineMasterModulePortfolioBinder(T target, Finder finder, Object source) {
        // target is stored before any lookup. If a required view is missing, findRequiredView
        // throws and the constructor aborts. Views and listeners bound before that point stay
        // attached, with no Unbinder to release them.
        this.target = target;

        target.imagesLayout = finder.findRequiredViewAsType(source, R.id.imagesLayout, "field 'imagesLayout'", LinearLayout.class);
        target.photoPanelLayout = finder.findRequiredViewAsType(source, R.id.photoPanelLayout, "field 'photoPanelLayout'", LinearLayout.class);
        target.recyclerViewPortfolio = finder.findRequiredViewAsType(source, R.id.recyclerViewPortfolio, "field 'recyclerViewPortfolio'", RecyclerView.class);

        addImageFieldView = finder.findRequiredView(source, R.id.addImageField, "method 'addImageFieldClick'");
        // Each listener calls the constructor argument captured by the inner class, not
        // this.target. Clearing this.target alone would therefore not stop taps reaching the
        // module, so unbind must also remove the listeners.
        addImageFieldView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.addImageFieldClick(view);
            }
        });

        photoPanelDeleteView = finder.findRequiredView(source, R.id.photoPanelDelete, "method 'photoPanelDeleteClick'");
        photoPanelDeleteView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.photoPanelDeleteClick(view);
            }
        });

        photoPanelCancelView = finder.findRequiredView(source, R.id.photoPanelCancel, "method 'photoPanelCancelClick'");
        photoPanelCancelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.photoPanelCancelClick(view);
            }
        });

        photoPanelShareView = finder.findRequiredView(source, R.id.photoPanelShare, "method 'photoPanelShareClick'");
        photoPanelShareView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.photoPanelShareClick(view);
            }
        });

        infoPortfolioLayoutView = finder.findRequiredView(source, R.id.infoPortfolioLayout, "method 'infoPortfolioLayoutClick'");
        infoPortfolioLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.infoPortfolioLayoutClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind call lands here, because the last step of the first call nulls
        // this.target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.imagesLayout = null;
        target.photoPanelLayout = null;
        target.recyclerViewPortfolio = null;

        addImageFieldView.setOnClickListener(null);
        addImageFieldView = null;
        photoPanelDeleteView.setOnClickListener(null);
        photoPanelDeleteView = null;
        photoPanelCancelView.setOnClickListener(null);
        photoPanelCancelView = null;
        photoPanelShareView.setOnClickListener(null);
        photoPanelShareView = null;
        infoPortfolioLayoutView.setOnClickListener(null);
        infoPortfolioLayoutView = null;

        this.target = null;
    }
}
