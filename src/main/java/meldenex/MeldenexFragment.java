/*
 * Hosts a pager of month grids and the special schedule switch, passing month changes and day
 * clicks on to a MeldenexListener. setUp is expected before onCreateView, because the adapter is
 * built with the settings it stores. PageChangeListener keeps meldenexView on the selected page's
 * grid and moves the listener to it. The grids call back into isSpecScheduleEnabled, selectDate
 * and refreshView when tapped.
 */
package meldenex;

import app.presenter.CaleventPresenter;
import app.ui.BaseActivity;
import app.util.Dialogs;
import app.util.FeatureGates;
import net.garvotro.R;
import net.garvotro.meldenex.MeldenexViewPager;
import net.garvotro.dialogs.HelpDialog;
import hirondelle.date4j.DateTime;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.Map;

/**
 * Fragment for managing calendar picking UI.
 */
public class MeldenexFragment extends Fragment {
    /**
     * Only the pager's selected page gets the listener and is held in meldenexView; the other pages
     * stay in the adapter's map.
     */
    private ViewPager pager;
    private MeldenexAdapter meldenexAdapter;
    private CaleventPresenter appSettings;
    private BaseActivity baseActivity;

    private PageChangeListener pageChangeListener;
    private MeldenexListener meldenexListener;
    private MeldenexView meldenexView;

    /**
     * Indexed by the 1-based month number that date4j returns, so entry 0 is never read here.
     */
    private String[] monthNames;

    /**
     * True until the first onPageScrolled call, which is used to report the initial page as
     * selected.
     */
    private Boolean isFirstPage = true;

    private LinearLayout specScheduleInfoLayout;
    private LinearLayout specScheduleLayout;
    /**
     * Mirrors the switch and is read by MeldenexView on each tap; it stays false when the
     * permission check rejects turning it on.
     */
    private boolean specScheduleChecked = false;
    private SwitchCompat specScheduleSwitch;

    /**
     * Set by setStartDate and cleared once a selected page with a view posts the stored date to
     * the listener.
     */
    private boolean pendingScrollToStart = false;
    private DateTime startMonth;

    /**
     * Posts the stored date as a day click on the main thread after the page-selection callback
     * returns; startMonth is read when the message is handled, not when it is sent.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message inputMessage) {
            super.handleMessage(inputMessage);
            meldenexListener.onDayClicked(startMonth);
        }
    };

    /**
     * Uncheck special schedule mode.
     */
    public void uncheckSpecSchedule() {
        // Changing the switch runs its listener, which clears specScheduleChecked.
        if (specScheduleChecked) {
            specScheduleSwitch.setChecked(false);
        }
    }

    /**
     * Select the given date.
     *
     * @param date date to select
     */
    public void selectDate(final DateTime date) {
        if (meldenexView != null) {
            // Records the date as the highlight shared by all grids, redraws the current one, then
            // scrolls by the month difference. For example, from a page showing March 2024 to a
            // date in January 2025, diff is (2025 - 2024) * 12 + (1 - 3) = 10, so the pager
            // advances ten pages with animation.
            MonthUtils.setToday(date);
            meldenexView.invalidate();
            int diff = MonthUtils.monthsBetween(meldenexView.getStartMonthForDrawing(), date);
            if (diff != 0) pager.setCurrentItem(pager.getCurrentItem() + diff, true);
        }
    }

    /**
     * Refresh view.
     */
    public void refreshView() {
        if (meldenexView != null) meldenexView.invalidate();
    }

    /**
     * Return true if has MeldenexView.
     *
     * @return true if has MeldenexView
     */
    public boolean hasMeldenexView() {
        return meldenexView != null;
    }

    /**
     * Returns true if spec schedule is enabled.
     *
     * @return true if spec schedule is enabled
     */
    public boolean isSpecScheduleEnabled() {
        return specScheduleChecked;
    }

    /**
     * Set a date that is reported to the listener as clicked once the next page is selected.
     *
     * @param startMonth date to report
     */
    public void setStartDate(final DateTime startMonth) {
        this.startMonth = startMonth;
        pendingScrollToStart = true;
    }

    /**
     * Setup MeldenexFragment.
     */
    public void setUp(MeldenexListener meldenexListener, CaleventPresenter appSettings, BaseActivity baseActivity) {
        this.meldenexListener = meldenexListener;
        this.appSettings = appSettings;
        this.baseActivity = baseActivity;
    }

    /**
     * Reload event counts.
     */
    public void reloadEvents() {
        // Returns before onCreateView has built the adapter; only instantiated pages are reloaded,
        // since other pages load their counts when bound.
        if (meldenexAdapter == null) return;
        Map<Integer, MeldenexView> views = meldenexAdapter.getViews();
        for (Map.Entry<Integer, MeldenexView> entry : views.entrySet()) {
            MeldenexView view = entry.getValue();
            view.loadEventCounts();
        }
    }

    /**
     * Reload full months.
     */
    public void reloadAll() {
        if (meldenexAdapter == null) return;
        Map<Integer, MeldenexView> views = meldenexAdapter.getViews();
        for (Map.Entry<Integer, MeldenexView> entry : views.entrySet()) {
            MeldenexView view = entry.getValue();
            // loadCells rebuilds each grid and restarts its event count load; only the selected
            // page is explicitly redrawn afterwards.
            view.loadCells();
        }
        refreshView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_meldenex, null, false);
        pager = (MeldenexViewPager) v.findViewById(R.id.meldenexPager);

        monthNames = getResources().getStringArray(R.array.nameOfMonth1_12);

        meldenexAdapter = new MeldenexAdapter(getContext(), appSettings, this);

        pager.setAdapter(meldenexAdapter);

        pageChangeListener = new PageChangeListener();
        pager.addOnPageChangeListener(pageChangeListener);
        // The pager has not laid out its pages yet, so this initial page may have no view;
        // onPageScrolled makes up for that on its first call.
        pager.setCurrentItem(MeldenexConfig.startPage);

        specScheduleLayout = (LinearLayout) v.findViewById(R.id.specScheduleLayout);
        specScheduleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        specScheduleSwitch = (SwitchCompat) v.findViewById(R.id.specScheduleSwitch);
        specScheduleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the switch on without master-profile edit rights is reverted at once and
                // explained in a dialog; setChecked(false) re-enters this listener with false
                // before the flag is cleared here.
                if (isChecked && !FeatureGates.canEditMasterProfile()) {
                    specScheduleSwitch.setChecked(false);
                    Dialogs.showMessage(baseActivity, R.string.dialog_child_account_permissions);
                    specScheduleChecked = false;
                } else {
                    specScheduleChecked = isChecked;
                }
            }
        });

        specScheduleInfoLayout = (LinearLayout) v.findViewById(R.id.specScheduleInfo);
        specScheduleInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new HelpDialog(baseActivity, R.string.string_spec_schedule_mode,
                        R.string.info_spec_schedule_mode).showDialog();
            }
        });

        return v;
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            // The first scroll callback stands in for the initial selection, so the starting page
            // gets its listener and month title once its view exists.
            if (isFirstPage) {
                onPageSelected(position);
            }

            isFirstPage = false;
        }

        @Override
        public void onPageSelected(final int position) {
            // Detaching the previous page's listener means only the selected grid reports day
            // clicks.
            if (meldenexView != null && meldenexView.getMeldenexListener() != null) {
                meldenexView.setMeldenexListener(null);
            }

            // The view can be missing if the page is not instantiated yet. meldenexView then
            // becomes null and hasMeldenexView returns false.
            meldenexView = meldenexAdapter.getViews().get(position);
            if (meldenexView != null) {
                DateTime dt = meldenexView.getStartMonthForDrawing();
                // For example, month 3 of 2024 gives monthNames[3] followed by " 2024".
                String title = monthNames[dt.getMonth().intValue()] + " " + dt.getYear();
                if (meldenexListener != null) meldenexListener.onMonthChanged(dt, title);
                meldenexView.setMeldenexListener(meldenexListener);

                meldenexView.requestLayout();

                // The pending start date is sent only when a view was found; otherwise it waits
                // for a later selection.
                if (pendingScrollToStart) {
                    pendingScrollToStart = false;
                    handler.sendEmptyMessage(0);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(final int state) {
        }
    }
}
