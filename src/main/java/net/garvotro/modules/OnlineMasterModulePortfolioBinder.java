package net.garvotro.modules;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import net.garvotro.R;

import x0.a_2;
import x0.b_2;

/**
 * Binds the portfolio views and click handlers onto an existing target, whose fields are written
 * directly. The five clickable views are kept only in this binder's fields and are never assigned
 * to the target.
 */
public class OnlineMasterModulePortfolioBinder<T extends OnlineMasterModulePortfolio> implements Unbinder {

    private View addImageFieldView;

    private View photoPanelDeleteView;

    private View photoPanelCancelView;

    private View photoPanelShareView;

    private View infoPortfolioLayoutView;

    protected T target;


    /**
     * Each listener calls the constructor's target parameter, not this.target. Reassigning
     * this.target later does not change which object receives the clicks.
     */
    public OnlineMasterModulePortfolioBinder(T target, b_2 finder, Object source) {
        this.target = target;

        target.imagesLayout = finder.j(source, R.id.imagesLayout, "field 'imagesLayout'", LinearLayout.class);
        target.photoPanelLayout = finder.j(source, R.id.photoPanelLayout, "field 'photoPanelLayout'", LinearLayout.class);
        target.recyclerViewPortfolio = finder.j(source, R.id.recyclerViewPortfolio, "field 'recyclerViewPortfolio'", RecyclerView.class);

        addImageFieldView = finder.h(source, R.id.addImageField, "method 'addImageFieldClick'");
        addImageFieldView.setOnClickListener(new a_2() {
            @Override
            public void a(View view) {
                target.addImageFieldClick(view);
            }
        });

        photoPanelDeleteView = finder.h(source, R.id.photoPanelDelete, "method 'photoPanelDeleteClick'");
        photoPanelDeleteView.setOnClickListener(new a_2() {
            @Override
            public void a(View view) {
                target.photoPanelDeleteClick(view);
            }
        });

        photoPanelCancelView = finder.h(source, R.id.photoPanelCancel, "method 'photoPanelCancelClick'");
        photoPanelCancelView.setOnClickListener(new a_2() {
            @Override
            public void a(View view) {
                target.photoPanelCancelClick(view);
            }
        });

        photoPanelShareView = finder.h(source, R.id.photoPanelShare, "method 'photoPanelShareClick'");
        photoPanelShareView.setOnClickListener(new a_2() {
            @Override
            public void a(View view) {
                target.photoPanelShareClick(view);
            }
        });

        infoPortfolioLayoutView = finder.h(source, R.id.infoPortfolioLayout, "method 'infoPortfolioLayoutClick'");
        infoPortfolioLayoutView.setOnClickListener(new a_2() {
            @Override
            public void a(View view) {
                target.infoPortfolioLayoutClick(view);
            }
        });
    }
}
