/*
 * Binds a DefaultRemindersMasterModule to its layout and click handlers. The constructor looks up
 * each required view in source and writes the containers, text fields and buttons into the target.
 * It also attaches a debouncing click listener to six views, each forwarding to the matching
 * target method. Those six views are kept in this object's own fields, so unbind can detach their
 * listeners after nulling the target's fields; unbind may run only once.
 */
package net.garvotro.modules;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import net.garvotro.R;

public class DefaultRemindersMasterModuleUnbinder<T extends DefaultRemindersMasterModule>
        implements Unbinder {
    /**
     * The module whose fields are filled here; it becomes null after unbind, which is how a
     * repeated unbind is detected.
     */
    protected T target;

    /**
     * Views that received a click listener, kept so unbind can remove exactly those listeners; two
     * of them are also target fields, the other four exist only here.
     */
    private View remindAfterNewEventView;
    private View remindAfterCancelEventView;
    private View newReminderEventView;
    private View newReminderNoteView;
    private View defaultRemindersEventInfoView;
    private View defaultRemindersNoteInfoView;

    /**
     * target is final because the anonymous listeners below capture it and call its handler
     * methods.
     */
    public DefaultRemindersMasterModuleUnbinder(final T target,
                                                                                    Finder finder,
                                                                                    Object source) {
        this.target = target;

        target.remindersEventContainer = finder.findRequiredViewAsType(source,
                R.id.remindersEventContainer, "field 'remindersEventContainer'",
                LinearLayout.class);
        target.remindersNoteContainer = finder.findRequiredViewAsType(source,
                R.id.remindersNoteContainer, "field 'remindersNoteContainer'",
                LinearLayout.class);
        target.remindAfterNewEventField = finder.findRequiredViewAsType(source,
                R.id.remindAfterNewEventField,
                "field 'remindAfterNewEventField'",
                TextView.class);
        // The button is fetched as a plain View first because it serves two bindings: a typed
        // target field via castView, and a click listener. The description names both, so an error
        // for a missing view reports both.
        View view = finder.findRequiredView(source,
                R.id.remindAfterNewEventButton,
                "field 'remindAfterNewEventButton' and method 'remindAfterNewEventFieldClick'");
        target.remindAfterNewEventButton = finder.castView(view,
                R.id.remindAfterNewEventButton,
                "field 'remindAfterNewEventButton'",
                TextView.class);
        remindAfterNewEventView = view;
        // doClick passes the clicked view straight to the target's handler, while
        // DebouncingOnClickListener filters out rapid repeat clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickView) {
                target.remindAfterNewEventFieldClick(clickView);
            }
        });
        target.remindAfterCancelEventField = finder.findRequiredViewAsType(source,
                R.id.remindAfterCancelEventField,
                "field 'remindAfterCancelEventField'",
                TextView.class);
        view = finder.findRequiredView(source,
                R.id.remindAfterCancelEventButton,
                "field 'remindAfterCancelEventButton' and method 'remindAfterCancelEventFieldClick'");
        target.remindAfterCancelEventButton = finder.castView(view,
                R.id.remindAfterCancelEventButton,
                "field 'remindAfterCancelEventButton'",
                TextView.class);
        remindAfterCancelEventView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickView) {
                target.remindAfterCancelEventFieldClick(clickView);
            }
        });
        target.sendModeRemindersArea = finder.findRequiredViewAsType(source,
                R.id.sendModeRemindersArea,
                "field 'sendModeRemindersArea'",
                LinearLayout.class);
        // These four views have no target field, only a handler method, so the View is kept solely
        // in this object for later listener removal.
        view = finder.findRequiredView(source,
                R.id.newReminderEvent,
                "method 'newReminderClick'");
        newReminderEventView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickView) {
                target.newReminderClick(clickView);
            }
        });
        view = finder.findRequiredView(source,
                R.id.newReminderNote,
                "method 'newReminderNoteClick'");
        newReminderNoteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickView) {
                target.newReminderNoteClick(clickView);
            }
        });
        view = finder.findRequiredView(source,
                R.id.defaultRemindersEventInfo,
                "method 'defaultRemindersEventInfoClick'");
        defaultRemindersEventInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickView) {
                target.defaultRemindersEventInfoClick(clickView);
            }
        });
        view = finder.findRequiredView(source,
                R.id.defaultRemindersNoteInfo,
                "method 'defaultRemindersNoteInfoClick'");
        defaultRemindersNoteInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickView) {
                target.defaultRemindersNoteInfoClick(clickView);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Throws if unbind already ran, since the saved views below would be null by then.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.remindersEventContainer = null;
        target.remindersNoteContainer = null;
        target.remindAfterNewEventField = null;
        target.remindAfterNewEventButton = null;
        target.remindAfterCancelEventField = null;
        target.remindAfterCancelEventButton = null;
        target.sendModeRemindersArea = null;

        // Listeners are removed before the references are dropped because each listener captures
        // target; left in place, the views would keep the module reachable and still forward
        // clicks to it.
        remindAfterNewEventView.setOnClickListener(null);
        remindAfterNewEventView = null;
        remindAfterCancelEventView.setOnClickListener(null);
        remindAfterCancelEventView = null;
        newReminderEventView.setOnClickListener(null);
        newReminderEventView = null;
        newReminderNoteView.setOnClickListener(null);
        newReminderNoteView = null;
        defaultRemindersEventInfoView.setOnClickListener(null);
        defaultRemindersEventInfoView = null;
        defaultRemindersNoteInfoView.setOnClickListener(null);
        defaultRemindersNoteInfoView = null;

        // Cleared last, so the null check above marks this unbinder as spent.
        this.target = null;
    }
}
