/*
 * Connects an OnlineMasterModuleSettings instance to the views of its layout and can disconnect it
 * again. The constructor fills 35 target fields by id and attaches debounced tap handlers to 34
 * views, each forwarding to one target method. Four of those views, pageMenuLayout,
 * offsetAppointmentEndField, offsetAppointmentEndSpinner and onlineCommentHintField, are both a
 * field and a click source. The binder keeps its own reference to every click view, because the
 * target never holds most of them and its shared fields are cleared first during unbind. unbind is
 * meant to run once: it nulls every target field, detaches every listener and then drops the
 * target.
 */
package net.garvotro.modules;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;

import net.garvotro.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

public class OnlineMasterModuleSettingsBinder<T extends OnlineMasterModuleSettings> implements Unbinder {

    /**
     * Same instance the constructor stores in target.pageMenuLayout. Taps on it go to
     * pageEditLayoutClick, a method whose name does not follow the view's, so search for that name
     * when tracing this control.
     */
    private View pageMenuLayoutView;

    /**
     * Shared with target.offsetAppointmentEndField. unbind uses this copy to detach
     * offsetAppointmentEndFieldClick, since the target's field is already null by then.
     */
    private View offsetAppointmentEndFieldView;

    /**
     * Shared with target.offsetAppointmentEndSpinner; taps go to offsetAppointmentEndSpinnerClick.
     */
    private View offsetAppointmentEndSpinnerView;

    /**
     * Shared with target.onlineCommentHintField. It is the last of the four views bound both as a
     * field and as a click source.
     */
    private View onlineCommentHintFieldView;

    /**
     * The fields from here down hold click-only views. The target receives no reference to them,
     * so these are the only handles unbind has. professionsLayout forwards to
     * professionFieldClick, which is singular and has no Layout in its name.
     */
    private View professionsLayoutView;

    /**
     * nameLayout, cityLayout, addressLayout, aboutLayout and stickerLayout each have a matching
     * TextView field on the target, such as nameField. Only the layouts get tap handlers; the text
     * fields get none here.
     */
    private View nameLayoutView;

    private View cityLayoutView;

    private View addressLayoutView;

    private View aboutLayoutView;

    private View stickerLayoutView;

    /**
     * offsetAppointmentStartLayout takes the taps for the start offset. The end offset is tapped
     * through offsetAppointmentEndField and offsetAppointmentEndSpinner directly.
     */
    private View offsetAppointmentStartLayoutView;

    /**
     * onlineTimeStaticLayout forwards to onlineTimeStaticLayoutClick. The onlineTimeStaticField
     * and onlineTimeStaticSwitch with the same prefix are bound as plain fields.
     */
    private View onlineTimeStaticLayoutView;

    /**
     * Each ...Info view from here to the end of the list has a handler named after it plus Click.
     * None of them is exposed to the target as a field.
     */
    private View professionsLayoutInfoView;

    /**
     * aboutLayoutInfo and stickerLayoutInfo, like professionsLayoutInfo above, are separate views
     * from the about, sticker and professions layouts. A tap on an Info view reaches only its Info
     * handler, not the layout's handler.
     */
    private View aboutLayoutInfoView;

    private View stickerLayoutInfoView;

    /**
     * catalogInfo matches catalogSwitch by name only. The switch gets no listener in this binder,
     * so the target itself must observe its toggles.
     */
    private View catalogInfoView;

    /**
     * showPhoneInfo matches showPhoneSwitch and the showPhoneWarn TextView field by name, and
     * neither of those has a handler here.
     */
    private View showPhoneInfoView;

    private View showPriceInfoView;

    /**
     * showPriceInfo, showScheduleInfo and onlyClientsInfo follow the same pattern. Their
     * like-named switches are among the first eight fields bound, all without listeners.
     */
    private View showScheduleInfoView;

    private View onlyClientsInfoView;

    /**
     * forbidBlackListInfo shares no prefix with any target field. The only blacklist-named field
     * is disableForBlacklistSwitch, so search for both spellings when tracing blacklist-related
     * controls.
     */
    private View forbidBlackListInfoView;

    /**
     * startOffsetAppointmentInfo and endOffsetAppointmentInfo put start and end first. This
     * differs from the offsetAppointmentStart and offsetAppointmentEnd names used by the fields
     * and layouts.
     */
    private View startOffsetAppointmentInfoView;

    private View endOffsetAppointmentInfoView;

    /**
     * showAnotherMastersInfo has two like-named target fields, showAnotherMastersSwitch and the
     * showAnotherMastersLayout container. Both are bound without handlers.
     */
    private View showAnotherMastersInfoView;

    private View onlineTimeStaticInfoView;

    /**
     * onlineTimeStickInfo matches onlineTimeStickSwitch by name. Unlike onlineTimeStatic, no Stick
     * layout or text field is bound.
     */
    private View onlineTimeStickInfoView;

    private View forbidSelfTransferCancelInfoView;

    /**
     * sendSmsAfterOnlineInfo matches sendSmsAfterOnlineSwitch, which is bound alongside a
     * sendSmsAfterOnlineWrapper LinearLayout.
     */
    private View sendSmsAfterOnlineInfoView;

    /**
     * onlineWithoutAuthInfo and showWhatsAppInfo match onlineWithoutAuthSwitch and
     * showWhatsAppSwitch, which are bound between the spinner and the comment switches.
     */
    private View onlineWithoutAuthInfoView;

    private View showWhatsAppInfoView;

    /**
     * The spelling allowSelectCountServicse is used in this field, the resource id and the target
     * method alike, while the switch field is allowSelectCountServicesSwitch. Changing one
     * spelling means changing the id, the description and the method together, or the build
     * breaks.
     */
    private View allowSelectCountServicseInfoView;

    /**
     * timeFormat12Info forwards to timeFormat12InfoClick; timeFormat12Switch is the like-named
     * field and has no listener.
     */
    private View timeFormat12InfoView;

    /**
     * onlineCommentInfo is one of several onlineComment views, alongside onlineCommentSwitch,
     * onlineCommentRequiredSwitch, onlineCommentLayout and the clickable onlineCommentHintField.
     */
    private View onlineCommentInfoView;

    /**
     * showViberInfo is the last view wired in the constructor and the last released in unbind.
     */
    private View showViberInfoView;

    /**
     * Null after unbind; the check at the start of unbind relies on this to reject a second call.
     */
    protected T target;

    /**
     * Every lookup is required: a missing id makes the finder throw IllegalStateException carrying
     * the quoted description. Whatever was bound before that point stays on the target, with no
     * Unbinder to clear it.
     */
    public OnlineMasterModuleSettingsBinder(T target, Finder finder, Object source) {
        this.target = target;

        // Switches are stored as fields only. No checked-change listener is attached here, so any
        // reaction to toggling lives in the target.
        target.catalogSwitch = finder.findRequiredViewAsType(source, R.id.catalogSwitch, "field 'catalogSwitch'", SwitchCompat.class);
        target.showPriceSwitch = finder.findRequiredViewAsType(source, R.id.showPriceSwitch, "field 'showPriceSwitch'", SwitchCompat.class);
        target.showPhoneSwitch = finder.findRequiredViewAsType(source, R.id.showPhoneSwitch, "field 'showPhoneSwitch'", SwitchCompat.class);
        target.showScheduleSwitch = finder.findRequiredViewAsType(source, R.id.showScheduleSwitch, "field 'showScheduleSwitch'", SwitchCompat.class);
        target.onlyClientsSwitch = finder.findRequiredViewAsType(source, R.id.onlyClientsSwitch, "field 'onlyClientsSwitch'", SwitchCompat.class);
        target.disableForBlacklistSwitch = finder.findRequiredViewAsType(source, R.id.disableForBlacklistSwitch, "field 'disableForBlacklistSwitch'", SwitchCompat.class);
        target.showAnotherMastersSwitch = finder.findRequiredViewAsType(source, R.id.showAnotherMastersSwitch, "field 'showAnotherMastersSwitch'", SwitchCompat.class);
        // pageField is a plain TextView field; only pageMenuLayout, bound next, takes taps.
        target.pageField = finder.findRequiredViewAsType(source, R.id.pageField, "field 'pageField'", TextView.class);

        // view is a scratch variable reused by every later lookup that needs both a field and a
        // listener, or only a listener.
        View view;
        // The description names both the field and the method, so the error for a missing id
        // mentions both uses of this view.
        view = finder.findRequiredView(source, R.id.pageMenuLayout, "field 'pageMenuLayout' and method 'pageEditLayoutClick'");
        // castView checks the view already found against LinearLayout and throws if it is another
        // type. The lookup happens once, but the field's type is still enforced.
        target.pageMenuLayout = finder.castView(view, R.id.pageMenuLayout, "field 'pageMenuLayout'", LinearLayout.class);
        pageMenuLayoutView = view;
        // DebouncingOnClickListener drops a tap that arrives before the previous one has been
        // released on the main thread. That guard is shared by all such listeners, so quick taps
        // on two different views here count as one.
        pageMenuLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // The handler calls the constructor's target argument captured by the inner class,
                // not this.target. Only removing the listener in unbind stops taps reaching the
                // module.
                target.pageEditLayoutClick(view);
            }
        });

        target.professionsField = finder.findRequiredViewAsType(source, R.id.professionsField, "field 'professionsField'", TextView.class);
        target.nameField = finder.findRequiredViewAsType(source, R.id.nameField, "field 'nameField'", TextView.class);
        target.cityField = finder.findRequiredViewAsType(source, R.id.cityField, "field 'cityField'", TextView.class);
        target.addressField = finder.findRequiredViewAsType(source, R.id.addressField, "field 'addressField'", TextView.class);
        target.aboutField = finder.findRequiredViewAsType(source, R.id.aboutField, "field 'aboutField'", TextView.class);
        target.stickerField = finder.findRequiredViewAsType(source, R.id.stickerField, "field 'stickerField'", TextView.class);
        target.offsetAppointmentStartField = finder.findRequiredViewAsType(source, R.id.offsetAppointmentStartField, "field 'offsetAppointmentStartField'", TextView.class);
        // showPhoneWarn is the only Warn view bound here, and it gets no handler.
        target.showPhoneWarn = finder.findRequiredViewAsType(source, R.id.showPhoneWarn, "field 'showPhoneWarn'", TextView.class);

        view = finder.findRequiredView(source, R.id.offsetAppointmentEndField, "field 'offsetAppointmentEndField' and method 'offsetAppointmentEndFieldClick'");
        target.offsetAppointmentEndField = finder.castView(view, R.id.offsetAppointmentEndField, "field 'offsetAppointmentEndField'", TextView.class);
        offsetAppointmentEndFieldView = view;
        offsetAppointmentEndFieldView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.offsetAppointmentEndFieldClick(view);
            }
        });

        target.onlineTimeStaticField = finder.findRequiredViewAsType(source, R.id.onlineTimeStaticField, "field 'onlineTimeStaticField'", TextView.class);
        target.onlineTimeStaticSwitch = finder.findRequiredViewAsType(source, R.id.onlineTimeStaticSwitch, "field 'onlineTimeStaticSwitch'", SwitchCompat.class);
        target.onlineTimeStickSwitch = finder.findRequiredViewAsType(source, R.id.onlineTimeStickSwitch, "field 'onlineTimeStickSwitch'", SwitchCompat.class);
        target.showAnotherMastersLayout = finder.findRequiredViewAsType(source, R.id.showAnotherMastersLayout, "field 'showAnotherMastersLayout'", LinearLayout.class);
        target.forbidSelfTransferCancelSwitch = finder.findRequiredViewAsType(source, R.id.forbidSelfTransferCancelSwitch, "field 'forbidSelfTransferCancelSwitch'", SwitchCompat.class);
        target.sendSmsAfterOnlineSwitch = finder.findRequiredViewAsType(source, R.id.sendSmsAfterOnlineSwitch, "field 'sendSmsAfterOnlineSwitch'", SwitchCompat.class);

        view = finder.findRequiredView(source, R.id.offsetAppointmentEndSpinner, "field 'offsetAppointmentEndSpinner' and method 'offsetAppointmentEndSpinnerClick'");
        // This spinner-named view is cast to TextView. Replacing it with a Spinner in the layout
        // would make castView throw unless this type changes too.
        target.offsetAppointmentEndSpinner = finder.castView(view, R.id.offsetAppointmentEndSpinner, "field 'offsetAppointmentEndSpinner'", TextView.class);
        offsetAppointmentEndSpinnerView = view;
        offsetAppointmentEndSpinnerView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.offsetAppointmentEndSpinnerClick(view);
            }
        });

        target.onlineWithoutAuthSwitch = finder.findRequiredViewAsType(source, R.id.onlineWithoutAuthSwitch, "field 'onlineWithoutAuthSwitch'", SwitchCompat.class);
        target.showWhatsAppSwitch = finder.findRequiredViewAsType(source, R.id.showWhatsAppSwitch, "field 'showWhatsAppSwitch'", SwitchCompat.class);
        target.allowSelectCountServicesSwitch = finder.findRequiredViewAsType(source, R.id.allowSelectCountServicesSwitch, "field 'allowSelectCountServicesSwitch'", SwitchCompat.class);
        target.timeFormat12Switch = finder.findRequiredViewAsType(source, R.id.timeFormat12Switch, "field 'timeFormat12Switch'", SwitchCompat.class);
        target.onlineCommentSwitch = finder.findRequiredViewAsType(source, R.id.onlineCommentSwitch, "field 'onlineCommentSwitch'", SwitchCompat.class);
        // onlineCommentRequiredSwitch is a separate field from onlineCommentSwitch, and neither
        // has a listener here.
        target.onlineCommentRequiredSwitch = finder.findRequiredViewAsType(source, R.id.onlineCommentRequiredSwitch, "field 'onlineCommentRequiredSwitch'", SwitchCompat.class);

        view = finder.findRequiredView(source, R.id.onlineCommentHintField, "field 'onlineCommentHintField' and method 'onlineCommentHintFieldClick'");
        // Cast to TextView for the target's field; the same view forwards taps to
        // onlineCommentHintFieldClick.
        target.onlineCommentHintField = finder.castView(view, R.id.onlineCommentHintField, "field 'onlineCommentHintField'", TextView.class);
        onlineCommentHintFieldView = view;
        onlineCommentHintFieldView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onlineCommentHintFieldClick(view);
            }
        });

        target.onlineCommentLayout = finder.findRequiredViewAsType(source, R.id.onlineCommentLayout, "field 'onlineCommentLayout'", LinearLayout.class);
        // showViberSwitch is bound after onlineCommentLayout, away from showWhatsAppSwitch.
        // Binding order only changes the order of lookups and which lookup would fail first.
        target.showViberSwitch = finder.findRequiredViewAsType(source, R.id.showViberSwitch, "field 'showViberSwitch'", SwitchCompat.class);
        // Last plain field bound; every lookup after this point wires a click-only view.
        target.sendSmsAfterOnlineWrapper = finder.findRequiredViewAsType(source, R.id.sendSmsAfterOnlineWrapper, "field 'sendSmsAfterOnlineWrapper'", LinearLayout.class);

        // From here on the views are needed only for their taps, so there is no castView step and
        // the target receives no field.
        view = finder.findRequiredView(source, R.id.professionsLayout, "method 'professionFieldClick'");
        professionsLayoutView = view;
        professionsLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.professionFieldClick(view);
            }
        });

        view = finder.findRequiredView(source, R.id.nameLayout, "method 'nameLayoutClick'");
        nameLayoutView = view;
        nameLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.nameLayoutClick(view);
            }
        });

        view = finder.findRequiredView(source, R.id.cityLayout, "method 'cityLayoutClick'");
        cityLayoutView = view;
        cityLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.cityLayoutClick(view);
            }
        });

        view = finder.findRequiredView(source, R.id.addressLayout, "method 'addressLayoutClick'");
        addressLayoutView = view;
        addressLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.addressLayoutClick(view);
            }
        });

        view = finder.findRequiredView(source, R.id.aboutLayout, "method 'aboutLayoutClick'");
        aboutLayoutView = view;
        aboutLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.aboutLayoutClick(view);
            }
        });

        view = finder.findRequiredView(source, R.id.stickerLayout, "method 'stickerLayoutClick'");
        stickerLayoutView = view;
        stickerLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.stickerLayoutClick(view);
            }
        });

        view = finder.findRequiredView(source, R.id.offsetAppointmentStartLayout, "method 'offsetAppointmentStartLayoutClick'");
        offsetAppointmentStartLayoutView = view;
        offsetAppointmentStartLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.offsetAppointmentStartLayoutClick(view);
            }
        });

        view = finder.findRequiredView(source, R.id.onlineTimeStaticLayout, "method 'onlineTimeStaticLayoutClick'");
        onlineTimeStaticLayoutView = view;
        onlineTimeStaticLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onlineTimeStaticLayoutClick(view);
            }
        });

        view = finder.findRequiredView(source, R.id.professionsLayoutInfo, "method 'professionsLayoutInfoClick'");
        professionsLayoutInfoView = view;
        professionsLayoutInfoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.professionsLayoutInfoClick(view);
            }
        });

        view = finder.findRequiredView(source, R.id.aboutLayoutInfo, "method 'aboutLayoutInfoClick'");
        aboutLayoutInfoView = view;
        aboutLayoutInfoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.aboutLayoutInfoClick(view);
            }
        });

        view = finder.findRequiredView(source, R.id.stickerLayoutInfo, "method 'stickerLayoutInfoClick'");
        stickerLayoutInfoView = view;
        stickerLayoutInfoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.stickerLayoutInfoClick(view);
            }
        });

        view = finder.findRequiredView(source, R.id.catalogInfo, "method 'catalogInfoClick'");
        catalogInfoView = view;
        catalogInfoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.catalogInfoClick(view);
            }
        });

        view = finder.findRequiredView(source, R.id.showPhoneInfo, "method 'showPhoneInfoClick'");
        showPhoneInfoView = view;
        showPhoneInfoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.showPhoneInfoClick(view);
            }
        });

        view = finder.findRequiredView(source, R.id.showPriceInfo, "method 'showPriceInfoClick'");
        showPriceInfoView = view;
        showPriceInfoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.showPriceInfoClick(view);
            }
        });

        view = finder.findRequiredView(source, R.id.showScheduleInfo, "method 'showScheduleInfoClick'");
        showScheduleInfoView = view;
        showScheduleInfoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.showScheduleInfoClick(view);
            }
        });

        view = finder.findRequiredView(source, R.id.onlyClientsInfo, "method 'onlyClientsInfoClick'");
        onlyClientsInfoView = view;
        onlyClientsInfoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onlyClientsInfoClick(view);
            }
        });

        view = finder.findRequiredView(source, R.id.forbidBlackListInfo, "method 'forbidBlackListInfoClick'");
        forbidBlackListInfoView = view;
        forbidBlackListInfoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.forbidBlackListInfoClick(view);
            }
        });

        view = finder.findRequiredView(source, R.id.startOffsetAppointmentInfo, "method 'startOffsetAppointmentInfoClick'");
        startOffsetAppointmentInfoView = view;
        startOffsetAppointmentInfoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.startOffsetAppointmentInfoClick(view);
            }
        });

        view = finder.findRequiredView(source, R.id.endOffsetAppointmentInfo, "method 'endOffsetAppointmentInfoClick'");
        endOffsetAppointmentInfoView = view;
        endOffsetAppointmentInfoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.endOffsetAppointmentInfoClick(view);
            }
        });

        view = finder.findRequiredView(source, R.id.showAnotherMastersInfo, "method 'showAnotherMastersInfoClick'");
        showAnotherMastersInfoView = view;
        showAnotherMastersInfoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.showAnotherMastersInfoClick(view);
            }
        });

        view = finder.findRequiredView(source, R.id.onlineTimeStaticInfo, "method 'onlineTimeStaticInfoClick'");
        onlineTimeStaticInfoView = view;
        onlineTimeStaticInfoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onlineTimeStaticInfoClick(view);
            }
        });

        view = finder.findRequiredView(source, R.id.onlineTimeStickInfo, "method 'onlineTimeStickInfoClick'");
        onlineTimeStickInfoView = view;
        onlineTimeStickInfoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onlineTimeStickInfoClick(view);
            }
        });

        view = finder.findRequiredView(source, R.id.forbidSelfTransferCancelInfo, "method 'forbidSelfTransferCancelInfoClick'");
        forbidSelfTransferCancelInfoView = view;
        forbidSelfTransferCancelInfoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.forbidSelfTransferCancelInfoClick(view);
            }
        });

        view = finder.findRequiredView(source, R.id.sendSmsAfterOnlineInfo, "method 'sendSmsAfterOnlineInfoClick'");
        sendSmsAfterOnlineInfoView = view;
        sendSmsAfterOnlineInfoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.sendSmsAfterOnlineInfoClick(view);
            }
        });

        view = finder.findRequiredView(source, R.id.onlineWithoutAuthInfo, "method 'onlineWithoutAuthInfoClick'");
        onlineWithoutAuthInfoView = view;
        onlineWithoutAuthInfoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onlineWithoutAuthInfoClick(view);
            }
        });

        view = finder.findRequiredView(source, R.id.showWhatsAppInfo, "method 'showWhatsAppInfoClick'");
        showWhatsAppInfoView = view;
        showWhatsAppInfoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.showWhatsAppInfoClick(view);
            }
        });

        view = finder.findRequiredView(source, R.id.allowSelectCountServicseInfo, "method 'allowSelectCountServicseInfoClick'");
        allowSelectCountServicseInfoView = view;
        allowSelectCountServicseInfoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.allowSelectCountServicseInfoClick(view);
            }
        });

        view = finder.findRequiredView(source, R.id.timeFormat12Info, "method 'timeFormat12InfoClick'");
        timeFormat12InfoView = view;
        timeFormat12InfoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.timeFormat12InfoClick(view);
            }
        });

        view = finder.findRequiredView(source, R.id.onlineCommentInfo, "method 'onlineCommentInfoClick'");
        onlineCommentInfoView = view;
        onlineCommentInfoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onlineCommentInfoClick(view);
            }
        });

        view = finder.findRequiredView(source, R.id.showViberInfo, "method 'showViberInfoClick'");
        showViberInfoView = view;
        showViberInfoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // Last handler set. Only once the constructor returns does the caller hold a
                // binder able to undo every binding.
                target.showViberInfoClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // this.target is null only after a previous unbind, so a repeated call fails at once
        // instead of touching views already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Fields are cleared in the order they were bound, so a new binding needs its null added
        // here in the matching place. A field left set keeps its view reachable from the module.
        target.catalogSwitch = null;
        target.showPriceSwitch = null;
        target.showPhoneSwitch = null;
        target.showScheduleSwitch = null;
        target.onlyClientsSwitch = null;
        target.disableForBlacklistSwitch = null;
        target.showAnotherMastersSwitch = null;
        target.pageField = null;
        target.pageMenuLayout = null;
        target.professionsField = null;
        target.nameField = null;
        target.cityField = null;
        target.addressField = null;
        target.aboutField = null;
        target.stickerField = null;
        target.offsetAppointmentStartField = null;
        target.showPhoneWarn = null;
        target.offsetAppointmentEndField = null;
        target.onlineTimeStaticField = null;
        target.onlineTimeStaticSwitch = null;
        target.onlineTimeStickSwitch = null;
        target.showAnotherMastersLayout = null;
        target.forbidSelfTransferCancelSwitch = null;
        target.sendSmsAfterOnlineSwitch = null;
        target.offsetAppointmentEndSpinner = null;
        target.onlineWithoutAuthSwitch = null;
        target.showWhatsAppSwitch = null;
        target.allowSelectCountServicesSwitch = null;
        target.timeFormat12Switch = null;
        target.onlineCommentSwitch = null;
        target.onlineCommentRequiredSwitch = null;
        target.onlineCommentHintField = null;
        target.onlineCommentLayout = null;
        target.showViberSwitch = null;
        target.sendSmsAfterOnlineWrapper = null;

        // Each click view loses its listener before its reference is dropped. Skipping
        // setOnClickListener(null) would leave the view holding a handler that still reaches the
        // target.
        pageMenuLayoutView.setOnClickListener(null);
        pageMenuLayoutView = null;
        offsetAppointmentEndFieldView.setOnClickListener(null);
        offsetAppointmentEndFieldView = null;
        offsetAppointmentEndSpinnerView.setOnClickListener(null);
        offsetAppointmentEndSpinnerView = null;
        onlineCommentHintFieldView.setOnClickListener(null);
        onlineCommentHintFieldView = null;
        professionsLayoutView.setOnClickListener(null);
        professionsLayoutView = null;
        nameLayoutView.setOnClickListener(null);
        nameLayoutView = null;
        cityLayoutView.setOnClickListener(null);
        cityLayoutView = null;
        addressLayoutView.setOnClickListener(null);
        addressLayoutView = null;
        aboutLayoutView.setOnClickListener(null);
        aboutLayoutView = null;
        stickerLayoutView.setOnClickListener(null);
        stickerLayoutView = null;
        offsetAppointmentStartLayoutView.setOnClickListener(null);
        offsetAppointmentStartLayoutView = null;
        onlineTimeStaticLayoutView.setOnClickListener(null);
        onlineTimeStaticLayoutView = null;
        professionsLayoutInfoView.setOnClickListener(null);
        professionsLayoutInfoView = null;
        aboutLayoutInfoView.setOnClickListener(null);
        aboutLayoutInfoView = null;
        stickerLayoutInfoView.setOnClickListener(null);
        stickerLayoutInfoView = null;
        catalogInfoView.setOnClickListener(null);
        catalogInfoView = null;
        showPhoneInfoView.setOnClickListener(null);
        showPhoneInfoView = null;
        showPriceInfoView.setOnClickListener(null);
        showPriceInfoView = null;
        showScheduleInfoView.setOnClickListener(null);
        showScheduleInfoView = null;
        onlyClientsInfoView.setOnClickListener(null);
        onlyClientsInfoView = null;
        forbidBlackListInfoView.setOnClickListener(null);
        forbidBlackListInfoView = null;
        startOffsetAppointmentInfoView.setOnClickListener(null);
        startOffsetAppointmentInfoView = null;
        endOffsetAppointmentInfoView.setOnClickListener(null);
        endOffsetAppointmentInfoView = null;
        showAnotherMastersInfoView.setOnClickListener(null);
        showAnotherMastersInfoView = null;
        onlineTimeStaticInfoView.setOnClickListener(null);
        onlineTimeStaticInfoView = null;
        onlineTimeStickInfoView.setOnClickListener(null);
        onlineTimeStickInfoView = null;
        forbidSelfTransferCancelInfoView.setOnClickListener(null);
        forbidSelfTransferCancelInfoView = null;
        sendSmsAfterOnlineInfoView.setOnClickListener(null);
        sendSmsAfterOnlineInfoView = null;
        onlineWithoutAuthInfoView.setOnClickListener(null);
        onlineWithoutAuthInfoView = null;
        showWhatsAppInfoView.setOnClickListener(null);
        showWhatsAppInfoView = null;
        allowSelectCountServicseInfoView.setOnClickListener(null);
        allowSelectCountServicseInfoView = null;
        timeFormat12InfoView.setOnClickListener(null);
        timeFormat12InfoView = null;
        onlineCommentInfoView.setOnClickListener(null);
        onlineCommentInfoView = null;
        showViberInfoView.setOnClickListener(null);
        showViberInfoView = null;

        // Cleared last, so the null check at the top fails only after every field and listener
        // above has been released.
        this.target = null;
    }
}
