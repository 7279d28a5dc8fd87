/*
 * Builds the online-profile section of a master's edit screen: a switch that sets the master
 * active and shows or hides the online area, and three tabs whose content replaces whatever is in
 * onlineDataContainer. Tab 0 shows settings, tab 1 the portfolio and tab 2 a result list for the
 * master's id, each built fresh on selection. pendingTabSelection covers the case where the tab
 * asked for is already selected, since TabLayout then reports a reselect and not a selection. The
 * switch listener is attached after the initial state is applied, so setting it from
 * master.isActive does not write back to the master.
 */
package net.garvotro.modules;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;

import app.list.ResultListView;
import app.model.Order;
import app.presenter.MasterEditPresenter;
import app.ui.BaseActivity;

import net.garvotro.R;
import net.garvotro.dialogs.HelpDialog;

public class OnlineMasterModule {
    private View rootView;
    private BaseActivity activity;
    private Order master;
    private MasterEditPresenter dataSource;
    /**
     * Set just before a programmatic select; onTabReselected uses it to build the settings content
     * when tab 0 was already selected.
     */
    private boolean pendingTabSelection = false;

    // UI components
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;

    @BindView(R.id.room_online_switch)
    SwitchCompat onlineSwitch;

    @BindView(R.id.master_edit_online_data_layout)
    LinearLayout onlineDataLayout;

    @BindView(R.id.online_data_container)
    LinearLayout onlineDataContainer;

    public OnlineMasterModule(BaseActivity activity, final Order master, int tab, MasterEditPresenter dataSource) {
        this.activity = activity;
        this.master = master;
        this.dataSource = dataSource;

        rootView = LayoutInflater.from(activity).inflate(R.layout.layout_module_master_online, null);
        ButterKnife.bind(this, rootView);

        // Tabs
        tabLayout.addTab(tabLayout.newTab().setText(activity.getResources().getString(R.string.string_settings)));
        // Titles carry counts read at construction; updatePortfolioTab rewrites the portfolio
        // title later.
        tabLayout.addTab(tabLayout.newTab().setText(activity.getResources().getString(R.string.tab_portfolio) + " ("+dataSource.getMaster().getPortfolioCount()+")"));
        tabLayout.addTab(tabLayout.newTab().setText(activity.getResources().getString(R.string.tab_reviews) + " ("+dataSource.getPendingCount()+")"));

        // Tab selection listener
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        onlineDataContainer.removeAllViews();
                        // removeAllViews runs first in every case so the container holds only the
                        // current tab's content.
                        onlineDataContainer.addView(new OnlineMasterModuleSettings(activity, master).getRootView());
                        break;
                    case 1:
                        onlineDataContainer.removeAllViews();
                        onlineDataContainer.addView(new OnlineMasterModulePortfolio(activity, dataSource, OnlineMasterModule.this).getRootView());
                        break;
                    case 2:
                        onlineDataContainer.removeAllViews();

                        ResultListView resultListView = new ResultListView(activity);
                        resultListView.loadList(dataSource.getMaster().getId());
                        
                        onlineDataContainer.addView(resultListView.getView());
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {


                // The first tab added to an empty TabLayout becomes selected by itself, before
                // this listener existed, so selecting tab 0 afterwards arrives here instead of in
                // onTabSelected. The flag is cleared here, so later reselects of tab 0 leave the
                // content alone until it is set again.
                if(pendingTabSelection && tab.getPosition() == 0){
                    // Initial update
                    onlineDataContainer.removeAllViews();
                    onlineDataContainer.addView(new OnlineMasterModuleSettings(activity, master).getRootView());

                    pendingTabSelection = false;
                }
            }
        });

        // Init contents
        if(master.isActive()){ // Enabled
            onlineSwitch.setChecked(true);
            onlineDataLayout.setVisibility(View.VISIBLE);

            pendingTabSelection = true;
            // tab must be 0, 1 or 2, or getTabAt returns null. Selecting 1 or 2 fires
            // onTabSelected directly; selecting 0 goes through the reselect path.
            tabLayout.getTabAt(tab).select();
        }else{ // Disabled
            onlineSwitch.setChecked(false);
            onlineDataLayout.setVisibility(View.GONE);
        }

        onlineSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    master.setActive(true);

                    pendingTabSelection = true;
                    // Tab 0 may or may not be current already; the flag makes either path end with
                    // fresh settings content.
                    tabLayout.getTabAt(0).select();

                    onlineDataLayout.setVisibility(View.VISIBLE);
                }else{
                    // Turning off only clears the flag on the master and hides the area; the tab
                    // content stays in the container.
                    master.setActive(false);

                    onlineDataLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    public View getRootView(){
        return rootView;
    }

    /**
     * Rereads the portfolio count from the data source; tab 1 is the portfolio tab.
     */
    public void updatePortfolioTab(){
        tabLayout.getTabAt(1).setText(activity.getResources().getString(R.string.tab_portfolio) + " ("+dataSource.getMaster().getPortfolioCount()+")");
    }

    @OnClick(R.id.online_info)
    void onlineInfoClick(View view)
    {
        new HelpDialog(activity,
                R.string.master_profile_online_title, R.string.info_online).showDialog();
    }
}
