/*
 * Shows a master's portfolio as a horizontal image strip inside a view inflated from its own
 * layout. The constructor binds the views, registers the instance with the MasterEditPresenter as
 * its portfolio view, and attaches an ImageGridAdapter over the presenter's getPortfolioItems
 * list; only then does it call loadPortfolio. Selection changes rescan that list to show or hide
 * the photo panel. The panel's buttons cancel, delete after confirmation, or share the items'
 * URIs. updateImages refreshes the strip based on the adapter's item count.
 */
package net.garvotro.modules;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.Iterator;

import adapter.ImageGridAdapter;
import app.db.provider.MasterRepository;
import listener.ActivityProvider;
import listener.ImageFinishListener;
import net.garvotro.R;
import net.garvotro.app.App;
import net.garvotro.dialogs.HelpDialog;
import net.garvotro.dialogs.ImageChooserDialog;
import net.garvotro.units.ImageLoadTask;
import app.presenter.MasterEditPresenter;
import app.ui.BaseActivity;
import app.util.Dialogs;

public class OnlineMasterModulePortfolio implements ActivityProvider, ImageFinishListener {
    @BindView(R.id.photoPanelLayout)
    LinearLayout photoPanelLayout;

    @BindView(R.id.imagesLayout)
    LinearLayout imagesLayout;

    @BindView(R.id.recyclerViewPortfolio)
    RecyclerView recyclerViewPortfolio;

    MasterRepository portfolioModel;

    protected View rootView;

    protected BaseActivity context;
    private MasterEditPresenter masterController;

    private ImageGridAdapter portfolioAdapter;
    private OnlineMasterModule masterModule;

    public OnlineMasterModulePortfolio(BaseActivity context, MasterEditPresenter masterController, OnlineMasterModule masterModule) {
        this.context = context;
        this.masterController = masterController;
        this.masterModule = masterModule;
        this.rootView = LayoutInflater.from(context).inflate(R.layout.layout_module_master_online_portfolio, null);
        // Binding fills the @BindView fields, so it must run before the RecyclerView is configured
        // below.
        ButterKnife.bind(this, rootView);
        App.getComponent().inject(this);
        this.masterController.setPortfolioView(this);

        // reverseLayout is true, so position 0 sits at the end edge and later items extend toward
        // the start.
        recyclerViewPortfolio.setLayoutManager(new LinearLayoutManager(this.context, RecyclerView.HORIZONTAL, true));
        portfolioAdapter = new ImageGridAdapter(context, masterController.getPortfolioItems(), true, this, this);
        recyclerViewPortfolio.setAdapter(portfolioAdapter);

        // Loading is requested last, after the adapter is set, so a callback into updateImages
        // would find portfolioAdapter ready.
        this.masterController.loadPortfolio();
    }

    @Override
    public void onSelectionChanged() {
        // The panel is shown while at least one portfolio image is selected
        boolean hasSelected = false;
        // The scan stops at the first selected item; an empty list leaves hasSelected false and
        // hides the panel.
        Iterator<ImageLoadTask> iterator = masterController.getPortfolioItems().iterator();
        while(iterator.hasNext()) {
            if(iterator.next().isSelected()) {
                hasSelected = true;
                break;
            }
        }

        if(hasSelected)
            photoPanelLayout.setVisibility(View.VISIBLE);
        else
            photoPanelLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAllImagesLoaded() {
        // Once every image is loaded, the flag that asked to fetch them again is cleared.
        if(masterController.getMaster().isUpdatePortfolio()) {
            masterController.clearUpdatePortfolio();
        }
    }

    @OnClick(R.id.addImageField)
    void addImageFieldClick(View view) {
        // The cap is 200 items: at 199 the chooser still opens, while at 200 or more a message
        // showing the limit appears and no chooser is shown.
        if(masterController.getPortfolioItems().size() >= 200) {
            Dialogs.showMessageText(context, context.getResources().getString(R.string.error_max_photo_limit, String.valueOf(200)));
            return;
        }

        new ImageChooserDialog(context, Integer.valueOf(2)).showDialog();
    }

    public View getRootView() {
        return rootView;
    }

    public void hidePhotoPanel() {
        photoPanelLayout.setVisibility(View.GONE);
    }

    public void notifyMasterModuleChanged() {
        masterModule.updatePortfolioTab();
    }

    public void updateImages(boolean scrollToLast) {
        // With no items the whole images section is hidden and the adapter is not notified.
        if(portfolioAdapter.getItemCount() == 0) {
            imagesLayout.setVisibility(View.GONE);
        } else {
            imagesLayout.setVisibility(View.VISIBLE);
            portfolioAdapter.notifyDataSetChanged();

            if(scrollToLast) {
                // The last position is the count minus one, for example 4 when five items are
                // shown; with the reversed layout it lies toward the start edge.
                recyclerViewPortfolio.scrollToPosition(portfolioAdapter.getItemCount() - 1);
            }
        }
    }


    @OnClick(R.id.infoPortfolioLayout)
    void infoPortfolioLayoutClick(View view) {
        new HelpDialog(context, R.string.tab_portfolio, R.string.info_online_portfolio).showDialog();
    }

    @OnClick(R.id.photoPanelCancel)
    void photoPanelCancelClick(View view) {
        masterController.unloadPortfolio();
    }

    @OnClick(R.id.photoPanelDelete)
    void photoPanelDeleteClick(View view) {
        // Removal runs only if the dialog invokes this listener; otherwise the portfolio stays
        // unchanged.
        Dialogs.showYesNoTitled(context, R.string.event_profile_message_delete_images_title, R.string.event_profile_message_delete_images_message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                masterController.removePortfolioItems();
            }
        });
    }

    @OnClick(R.id.photoPanelShare)
    void photoPanelShareClick(View view) {
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE);
        share.setType("image/*");
        // The read-URI grant lets the chosen app open the content URIs in EXTRA_STREAM without
        // holding its own permission.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // EXTRA_STREAM takes the presenter's URIs as a parcelable ArrayList, the form
        // ACTION_SEND_MULTIPLE reads.
        share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, masterController.getPortfolioUris());
        context.startActivity(Intent.createChooser(share, context.getResources().getString(R.string.string_share)));
    }

}
