/*
 * Wires a SettingsActivity layout to the activity. Each view id is looked up in the source, and
 * text fields, switches and layouts are stored in the activity's fields. Clickable rows and info
 * icons get listeners that forward clicks to the matching activity method. Views that carry a
 * listener are also kept in private fields here, because unbind needs them to detach the listeners
 * after the activity's own references are nulled. The constructor binds once, and unbind must
 * follow it exactly once, since the cleared target marks the binding as spent.
 */
package net.garvotro;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

/**
 * T lets the same binding serve SettingsActivity subclasses, whose inherited fields and click
 * methods are reached through T.
 */
public class SettingsActivityBinding<T extends SettingsActivity> implements Unbinder {
    protected T target;

    /**
     * Each clickable view is held here, apart from the activity fields, since most of them have no
     * activity field at all and unbind must still reach them to remove their listeners.
     */
    private View accountMenuLayoutView;
    private View fontSizeEventLayoutView;
    private View fontSizeTimeLayoutView;
    private View shortDatePatternLayoutView;
    private View notificationSoundLayoutView;
    private View whatsAppPriorityLayoutView;
    private View selectSimLayoutView;
    private View selectLanguageLayoutView;
    private View selectLanguageInfoView;
    private View whatsAppPriorityInfoView;
    private View fontSizeEventInfoView;
    private View fontSizeTimeInfoView;
    private View shortDatePatternInfoView;
    private View birthdayNotificationInfoView;
    private View notificationSoundInfoView;
    private View showWeekNumberInfoView;
    private View selectSimInfoView;
    private View timeFormat12InfoView;

    /**
     * Every lookup is required: a missing id or a view of the wrong class makes the finder throw,
     * and the quoted description names the field or method that needed it. If a later lookup
     * throws, earlier assignments and listeners stay in place.
     */
    public SettingsActivityBinding(T target, Finder finder, Object source) {
        this.target = target;

        target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.emailField = finder.findRequiredViewAsType(source, R.id.emailField, "field 'emailField'", TextView.class);
        target.fontSizeEventField = finder.findRequiredViewAsType(source, R.id.fontSizeEventField, "field 'fontSizeEventField'", TextView.class);
        target.fontSizeTimeField = finder.findRequiredViewAsType(source, R.id.fontSizeTimeField, "field 'fontSizeTimeField'", TextView.class);
        target.shortDatePatternField = finder.findRequiredViewAsType(source, R.id.shortDatePatternField, "field 'shortDatePatternField'", TextView.class);
        target.notificationSoundField = finder.findRequiredViewAsType(source, R.id.notificationSoundField, "field 'notificationSoundField'", TextView.class);
        target.whatsAppPriorityField = finder.findRequiredViewAsType(source, R.id.whatsAppPriorityField, "field 'whatsAppPriorityField'", TextView.class);
        target.birthdayNotificationSwitch = finder.findRequiredViewAsType(source, R.id.birthdayNotificationSwitch, "field 'birthdayNotificationSwitch'", SwitchCompat.class);
        target.showWeekNumberSwitch = finder.findRequiredViewAsType(source, R.id.showWeekNumberSwitch, "field 'showWeekNumberSwitch'", SwitchCompat.class);
        target.timeFormat12Switch = finder.findRequiredViewAsType(source, R.id.timeFormat12Switch, "field 'timeFormat12Switch'", SwitchCompat.class);
        // The local is reassigned for every click target, so no listener can capture it; each
        // listener gets the clicked view through its own doClick parameter instead.
        View view;
        // The account row is both a field and a click target, so it is found once without a type
        // check and then cast, keeping a single lookup for both uses.
        view = finder.findRequiredView(source, R.id.accountMenuLayout, "field 'accountMenuLayout' and method 'accountMenuLayoutClick'");
        // castView throws if the row is not a LinearLayout; the plain View reference is what the
        // listener and unbind use.
        target.accountMenuLayout = finder.castView(view, R.id.accountMenuLayout, "field 'accountMenuLayout'", LinearLayout.class);
        this.accountMenuLayoutView = view;
        // The debouncing listener drops a click that arrives before the main thread re-enables
        // clicking. That gate is shared by every such listener, so two rows tapped together run
        // only one handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // The listener calls the constructor's target parameter, not this.target, so it
                // still reaches the activity after unbind clears the field; detaching it in unbind
                // is what stops that.
                target.accountMenuLayoutClick(view);
            }
        });
        // selectLanguageField is a plain TextView field with no click handler; clicks for language
        // selection go through selectLanguageLayout and selectLanguageInfo instead.
        target.selectLanguageField = finder.findRequiredViewAsType(source, R.id.selectLanguageField, "field 'selectLanguageField'", TextView.class);
        target.whatsAppAndSelectSimArea = finder.findRequiredViewAsType(source, R.id.whatsAppAndSelectSimArea, "field 'whatsAppAndSelectSimArea'", LinearLayout.class);
        // Rows from here on have a handler but no activity field, which is why the description
        // string names only the method.
        view = finder.findRequiredView(source, R.id.fontSizeEventLayout, "method 'fontSizeEventLayoutClick'");
        this.fontSizeEventLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.fontSizeEventLayoutClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.fontSizeTimeLayout, "method 'fontSizeTimeLayoutClick'");
        this.fontSizeTimeLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.fontSizeTimeLayoutClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.shortDatePatternLayout, "method 'shortDatePatternLayoutClick'");
        this.shortDatePatternLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.shortDatePatternLayoutClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.notificationSoundLayout, "method 'notificationSoundLayoutClick'");
        this.notificationSoundLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.notificationSoundLayoutClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.whatsAppPriorityLayout, "method 'whatsAppPriorityLayoutClick'");
        this.whatsAppPriorityLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.whatsAppPriorityLayoutClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.selectSimLayout, "method 'selectSimLayoutClick'");
        this.selectSimLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.selectSimLayoutClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.selectLanguageLayout, "method 'selectLanguageLayoutClick'");
        this.selectLanguageLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.selectLanguageLayoutClick(view);
            }
        });
        // Each info icon is bound to its own activity method, distinct from the handler of the row
        // with the matching name.
        view = finder.findRequiredView(source, R.id.selectLanguageInfo, "method 'selectLanguageInfoClick'");
        this.selectLanguageInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.selectLanguageInfoClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.whatsAppPriorityInfo, "method 'whatsAppPriorityInfoClick'");
        this.whatsAppPriorityInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.whatsAppPriorityInfoClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.fontSizeEventInfo, "method 'fontSizeEventInfoClick'");
        this.fontSizeEventInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.fontSizeEventInfoClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.fontSizeTimeInfo, "method 'fontSizeTimeInfoClick'");
        this.fontSizeTimeInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.fontSizeTimeInfoClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.shortDatePatternInfo, "method 'shortDatePatternInfoClick'");
        this.shortDatePatternInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.shortDatePatternInfoClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.birthdayNotificationInfo, "method 'birthdayNotificationInfoClick'");
        this.birthdayNotificationInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.birthdayNotificationInfoClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.notificationSoundInfo, "method 'notificationSoundInfoClick'");
        this.notificationSoundInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.notificationSoundInfoClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.showWeekNumberInfo, "method 'showWeekNumberInfoClick'");
        this.showWeekNumberInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.showWeekNumberInfoClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.selectSimInfo, "method 'selectSimInfoClick'");
        this.selectSimInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.selectSimInfoClick(view);
            }
        });
        // This is the last lookup. Once it succeeds, every private view field holds a view, and
        // unbind relies on that when it calls setOnClickListener without null checks.
        view = finder.findRequiredView(source, R.id.timeFormat12Info, "method 'timeFormat12InfoClick'");
        this.timeFormat12InfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.timeFormat12InfoClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        // The target is copied to a local so this.target can be cleared first, and the activity
        // fields are then nulled through the copy.
        T target = this.target;
        // A null target means unbind already ran, so a repeat call fails with this message rather
        // than on a view field it already nulled.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling the activity fields drops its references to the layout's views, so code reaching
        // them after unbind finds null instead of a stale view.
        target.toolbar = null;
        target.emailField = null;
        target.fontSizeEventField = null;
        target.fontSizeTimeField = null;
        target.shortDatePatternField = null;
        target.notificationSoundField = null;
        target.whatsAppPriorityField = null;
        target.birthdayNotificationSwitch = null;
        target.showWeekNumberSwitch = null;
        target.timeFormat12Switch = null;
        target.accountMenuLayout = null;
        target.selectLanguageField = null;
        target.whatsAppAndSelectSimArea = null;

        // Each listener is removed before its view reference is dropped; otherwise the view would
        // keep a listener that calls into the activity.
        accountMenuLayoutView.setOnClickListener(null);
        accountMenuLayoutView = null;
        fontSizeEventLayoutView.setOnClickListener(null);
        fontSizeEventLayoutView = null;
        fontSizeTimeLayoutView.setOnClickListener(null);
        fontSizeTimeLayoutView = null;
        shortDatePatternLayoutView.setOnClickListener(null);
        shortDatePatternLayoutView = null;
        notificationSoundLayoutView.setOnClickListener(null);
        notificationSoundLayoutView = null;
        whatsAppPriorityLayoutView.setOnClickListener(null);
        whatsAppPriorityLayoutView = null;
        selectSimLayoutView.setOnClickListener(null);
        selectSimLayoutView = null;
        selectLanguageLayoutView.setOnClickListener(null);
        selectLanguageLayoutView = null;
        selectLanguageInfoView.setOnClickListener(null);
        selectLanguageInfoView = null;
        whatsAppPriorityInfoView.setOnClickListener(null);
        whatsAppPriorityInfoView = null;
        fontSizeEventInfoView.setOnClickListener(null);
        fontSizeEventInfoView = null;
        fontSizeTimeInfoView.setOnClickListener(null);
        fontSizeTimeInfoView = null;
        shortDatePatternInfoView.setOnClickListener(null);
        shortDatePatternInfoView = null;
        birthdayNotificationInfoView.setOnClickListener(null);
        birthdayNotificationInfoView = null;
        notificationSoundInfoView.setOnClickListener(null);
        notificationSoundInfoView = null;
        showWeekNumberInfoView.setOnClickListener(null);
        showWeekNumberInfoView = null;
        selectSimInfoView.setOnClickListener(null);
        selectSimInfoView = null;
        // The views are detached in the order they were bound, but the order carries no meaning,
        // since each pair of lines touches one view only.
        timeFormat12InfoView.setOnClickListener(null);
        timeFormat12InfoView = null;
    }
}
