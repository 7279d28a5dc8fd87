/*
 * Watches phone call state broadcasts and may show a draggable floating panel with the caller's
 * client details, then removes it when the call ends. Intents pass through enqueueCallState, which
 * hands them one at a time to handleCallState on a worker thread. handleCallState tracks ringing,
 * answered and idle states in shared fields and calls showOverlay or hideOverlay. showOverlay
 * fills the panel and posts a message to a main-thread Handler that adds or removes the window.
 * Panel buttons open EventsActivity or send an SMS, using the caller and event found while the
 * panel was built. An unanswered call may also trigger an automatic missed-call SMS when it ends.
 */
package net.garvotro.services;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.garvotro.EventsActivity;
import net.garvotro.R;
import net.garvotro.app.App;
import net.garvotro.repository.DataRepository;
import net.garvotro.tools.CallState;

import app.model.ClientProfile;
import app.model.ItemRecord;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.NotificationHelper;
import app.util.PhotoManager;
import app.util.SessionManager;
import app.util.TimeFormatter;

public class PhoneStateEngine {
    /**
     * Passed to AppUtils.dpToPx as the gap kept between the panel's right edge and the screen edge
     * when no position is stored.
     */
    private static final float OVERLAY_PANEL_WIDTH_PERCENT = 5;

    /**
     * Message codes for overlayHandler, so the window is only added or removed on the main looper.
     */
    private static final int HIDE_OVERLAY_MESSAGE = 0;
    private static final int SHOW_OVERLAY_MESSAGE = 1;

    /**
     * Set on RINGING and cleared on OFFHOOK or IDLE. Still true at IDLE means the call was not
     * answered. False at OFFHOOK means no ringing came first, as in an outgoing call.
     */
    private boolean wasRinging = false;
    private int statusBarHeight = 0;
    /**
     * Panel position in pixels from the top-left. -1 means not yet loaded from preferences; the
     * end of each drag updates both values.
     */
    private int savedX = -1;
    private int savedY = -1;
    /**
     * Window type chosen in the constructor by API level.
     */
    private int windowType;
    private LinearLayout overlayView;
    private Point screenSize = new Point();
    private WindowManager.LayoutParams overlayParams;

    /**
     * Intents that arrived while another was being handled, kept in arrival order and drained by
     * processNextIntent.
     */
    private List<Intent> pendingIntents = new ArrayList<>();
    /**
     * True while a worker thread is running handleCallState; checked and set inside the
     * synchronized enqueueCallState.
     */
    private boolean processing = false;

    private DataRepository clientRepository;
    private ClientProfile currentCaller;
    private ItemRecord currentEvent;

    /**
     * Number of the current call, kept across state changes until IDLE clears it; callState holds
     * the last state string read.
     */
    private String phoneNumber, callState;

    private WindowManager windowManager;
    private TelephonyManager telephonyManager;

    /**
     * Set at OFFHOOK. While true, every state other than IDLE is ignored, so a RINGING intent
     * during the active call does not rebuild the panel.
     */
    private boolean callAnswered = false;

    private KeyguardManager keyguardManager;

    /**
     * Runs on the main looper so addView and removeView happen on the UI thread, even though
     * handleCallState runs on a worker thread. A message is ignored when overlayView is null, so a
     * hide with no panel does nothing.
     */
    private Handler overlayHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            if (overlayView != null) {
                try {
                    if (message.what == SHOW_OVERLAY_MESSAGE) {
                        windowManager.addView(overlayView, overlayParams);
                    } else if (message.what == HIDE_OVERLAY_MESSAGE) {
                        windowManager.removeView(overlayView);
                        // Cleared after removal, or after a failed removal, which lets
                        // shouldShowOverlay build a new panel for the next call.
                        overlayView = null;
                    }
                } catch (Exception e) {
                    // A failed add leaves overlayView set, so shouldShowOverlay will not build
                    // another panel until a hide clears it.
                    AppUtils.logError(e);
                    if (message.what == HIDE_OVERLAY_MESSAGE) {
                        overlayView = null;
                    }
                }
            }
        }
    };

    /**
     * Reads system services and display metrics once. Screen size and status bar height are never
     * refreshed later, so placement and drag limits use the values from construction.
     */
    public PhoneStateEngine() {
        this.clientRepository = new DataRepository();

        this.keyguardManager = (KeyguardManager) App.getAppContext().getSystemService(Context.KEYGUARD_SERVICE);
        this.windowManager = (WindowManager) App.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        this.telephonyManager = (TelephonyManager) App.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);

        windowManager.getDefaultDisplay().getSize(screenSize);

        // The id is 0 when the framework dimen is absent; the height then stays 0 and the drag
        // limits ignore the bar.
        int statusBarHeightId = App.getAppContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarHeightId > 0) {
            statusBarHeight = App.getAppContext().getResources().getDimensionPixelSize(statusBarHeightId);
        }

        // TYPE_APPLICATION_OVERLAY is required for overlay windows from Android O on; older
        // releases use TYPE_SYSTEM_ERROR.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            windowType = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
    }

    /**
     * Called by the worker after each intent. Removing the head and passing it to enqueueCallState
     * starts the next worker, which keeps first-in, first-out order.
     */
    private synchronized void processNextIntent() {
        if (pendingIntents.size() > 0) {
            enqueueCallState(pendingIntents.remove(0));
        }
    }

    /**
     * Looks the number up in the device contacts; if several rows match, the last row's display
     * name wins. Any error, including a missing permission, yields null.
     */
    private String queryContactName(String phoneNumber) {
        String name = null;
        try {
            Cursor cursor = App.getAppContext().getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(phoneNumber)), new String[] {ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    name = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME));
                }
                cursor.close();
            }
        } catch (Exception e) {
        }
        return name;
    }

    /**
     * Drives the call state machine for one intent. Example: an incoming call sends RINGING, then
     * OFFHOOK, then IDLE. RINGING shows the panel, and OFFHOOK clears wasRinging. IDLE therefore
     * sends no missed-call SMS, but it still resets the per-call fields and hides the panel.
     */
    private void handleCallState(Intent intent) {
        callState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (callState == null) {
            return;
        } else if (callAnswered && !callState.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
            return;
        }
        // Only read when empty, so a number given through setPhoneNumber or by an earlier intent
        // of the same call is kept. EXTRA_PHONE_NUMBER is the fallback when the incoming-number
        // extra is absent.
        if (phoneNumber == null) {
            phoneNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            if (phoneNumber == null) {
                phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            }
        }

        if (phoneNumber != null && !phoneNumber.isEmpty()) {
            // Type 4 is rewritten to E.164 and type 1 is kept as given. Any other result drops the
            // number, which then blocks the panel and both SMS paths.
            int numberType = AppUtils.validatePhoneStatus(phoneNumber, PhoneNumberUtil.getInstance());

            if (numberType == 4) {
                phoneNumber = AppUtils.formatPhoneE164(phoneNumber, PhoneNumberUtil.getInstance());
            } else if (numberType != 1) {
                phoneNumber = null;
            }
        }

        if (callState.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
            wasRinging = true;
            showOverlay();
        } else if (callState.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
            this.callAnswered = true;
            // Without a preceding RINGING the panel has not been requested yet, so it is requested
            // now; after a ringing call it already was.
            if (!wasRinging) {
                showOverlay();
            }
            wasRinging = false;
        } else if (callState.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
            // The call rang but was never answered: send the automatic SMS when it is enabled
            if (wasRinging
                    && AppPreferences.isSyncReady()
                    && clientRepository.getCurrentProfile().isOnline()
                    && SessionManager.getInstance().getUnitSettings().getFlagOneIds().contains(clientRepository.getCurrentProfile().getId())
                    && phoneNumber != null
                    && clientRepository.canSendAutoSms(phoneNumber)) {

                // Mode 3 sends to any caller, and mode 2 only when the number belongs to a saved
                // client; other values send nothing.
                int autoSend = clientRepository.getCurrentProfile().getSettings().getAutoSmsMode();
                if (((autoSend == 3) || ((autoSend == 2) && (clientRepository.isClient(phoneNumber))))) {
                    // Same fallback as showOverlay: saved client, then contact name, then the
                    // number used as the name.
                    currentCaller = clientRepository.findClientByPhone(phoneNumber);
                    if (currentCaller == null) {
                        if (AppUtils.hasPermission(Manifest.permission.READ_CONTACTS)) {
                            String name = queryContactName(phoneNumber);
                            if (name == null) {
                                currentCaller = new ClientProfile(phoneNumber, phoneNumber);
                            } else {
                                currentCaller = new ClientProfile(name, phoneNumber);
                            }
                        } else {
                            currentCaller = new ClientProfile(phoneNumber, phoneNumber);
                        }
                    }
                    clientRepository.sendMissedCallSms(phoneNumber, currentCaller, clientRepository.getCurrentProfile());
                }
            }

            // Reset after every IDLE, answered or not, so the next call starts with no number,
            // caller or event.
            callAnswered = false;
            wasRinging = false;
            phoneNumber = null;
            currentCaller = null;
            currentEvent = null;

            hideOverlay();
        }
    }

    /**
     * Requires that no panel exists yet, that overlays may be drawn and that the number is usable.
     * Overlay mode 1 never shows, mode 2 shows only for saved clients, and any other mode always
     * shows.
     */
    private boolean shouldShowOverlay() {
        if (this.overlayView == null
                && CallState.canDrawOverlays()
                && this.phoneNumber != null
                && !this.phoneNumber.isEmpty()) {

            int overlayType = AppPreferences.getCallOverlayMode();

            return overlayType != 1
                    && (overlayType != 2
                    || clientRepository.isClient(this.phoneNumber));
        }

        return false;
    }

    private void hideOverlay() {
        overlayHandler.sendEmptyMessage(HIDE_OVERLAY_MESSAGE);
    }

    private void showOverlay() {
        if (shouldShowOverlay()) {
            // Inflated with no parent because it becomes its own window.
            overlayView = (LinearLayout) LayoutInflater.from(App.getAppContext()).inflate(R.layout.widget_overlay_call, null);

            // Must run before any @BindView field below is used; it also wires the @OnClick and
            // @OnLongClick handlers to this panel.
            ButterKnife.bind(this, overlayView);

            // The SMS button is hidden when the device has no phone radio or the current profile
            // is offline.
            if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE
                    || !clientRepository.getCurrentProfile().isOnline()) {
                sendSmsForOnlineLayout.setVisibility(View.GONE);
            }

            // Position is loaded once per engine; later panels reuse the in-memory values, which
            // drags keep current.
            if (savedX == -1 || savedY == -1) {
                String xy = AppPreferences.getOverlayPosition();
                if (xy.isEmpty()) {
                    overlayView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    // Default is the right side, centred vertically. Example: screen 1080x1920,
                    // panel 300x400 and a 15 px margin give x = 1080 - 315 = 765 and y = (1920 -
                    // 400) / 2 = 760, stored as 765x760.
                    savedX = (int) (screenSize.x - (overlayView.getMeasuredWidth() + AppUtils.dpToPx(OVERLAY_PANEL_WIDTH_PERCENT)));
                    savedY = (screenSize.y - overlayView.getMeasuredHeight()) / 2;
                    AppPreferences.setOverlayPosition(String.valueOf(savedX) + "x" + String.valueOf(savedY));
                } else {
                    try {
                        // Stored as x and y joined by the letter x. A malformed value is erased,
                        // so the next panel falls back to the default position.
                        String[] coordinates = xy.split("x");
                        savedX = Integer.parseInt(coordinates[0]);
                        savedY = Integer.parseInt(coordinates[1]);
                    } catch (Exception e) {
                        AppPreferences.setOverlayPosition("");
                    }
                }
            }

            // NOT_FOCUSABLE leaves key input with the screen underneath, and SHOW_WHEN_LOCKED lets
            // the panel appear over the lock screen.
            overlayParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    savedX,
                    savedY,
                    windowType,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
                    PixelFormat.TRANSPARENT
            );

            // Top-left gravity makes x and y absolute offsets from the screen's top-left corner,
            // matching how positions are computed and clamped.
            overlayParams.gravity = Gravity.START | Gravity.TOP;

            // Looked up again here, with currentEvent reset, so the button handlers act only on
            // this panel's caller and event.
            currentCaller = clientRepository.findClientByPhone(phoneNumber);
            currentEvent = null;

            // Fallback order: saved client, then the contact name if READ_CONTACTS is granted,
            // otherwise the number doubles as the name.
            if (currentCaller == null) {
                if (AppUtils.hasPermission(Manifest.permission.READ_CONTACTS)) {
                    String name = queryContactName(phoneNumber);
                    if (name == null) {
                        currentCaller = new ClientProfile(phoneNumber, phoneNumber);
                    } else {
                        currentCaller = new ClientProfile(name, phoneNumber);
                    }
                } else {
                    currentCaller = new ClientProfile(phoneNumber, phoneNumber);
                }
            }

            nameField.setText(currentCaller.getFullName());

            // Blocked callers get a distinct name color.
            nameField.setTextColor(currentCaller.isBlocked() ? 0xFFFF7777 : 0xFFFFFFFF);

            // The avatar letter is the first character of the name, upper-cased, or empty when
            // there is no name.
            firstLetterField.setText(currentCaller.getFullName() != null && !currentCaller.getFullName().isEmpty() ?
                    currentCaller.getFullName().substring(0, 1).toUpperCase() : "");

            // A photo is loaded only for flagged callers with an image file present on mounted
            // external storage; otherwise the layout's default stays.
            if (currentCaller.isFlagged()
                    && AppUtils.isExternalStorageMounted()
                    && AppUtils.alwaysTrue()) {
                PhotoManager avatar = PhotoManager.getInstance();
                String avatarPath = avatar.getImagePath("clients", currentCaller.getId());
                if (new File(avatarPath).exists()) {
                    avatarImageView.setImageBitmap(avatar.loadCachedSampled("clients", currentCaller.getId(), 0));
                }
            }

            // A null id means the caller is not a saved client: a not-client label replaces the
            // event count and event info is hidden.
            if (currentCaller.getId() == null) {
                sumEventsField.setText(App.getAppContext().getResources().getString(R.string.overlay_panel_not_client_text));

                eventInfoLayout.setVisibility(View.GONE);
            } else {
                // Events counted for this client under the current profile; the count also decides
                // whether event info is shown.
                int sumEvents = clientRepository.countEvents(currentCaller.getId(), clientRepository.getCurrentProfile().getId());

                sumEventsField.setText(App.getAppContext().getResources().getString(R.string.overlay_panel_sum_events_text) + " " + sumEvents);

                if (!currentCaller.getComment().isEmpty()) {
                    clientCommentLayout.setVisibility(View.VISIBLE);

                    clientCommentField.setText(currentCaller.getComment());
                }

                // The shared balance/discount row appears when either a discount or a non-zero
                // balance exists.
                if (currentCaller.getDiscount() > 0) {
                    clientBalanceDiscountLayout.setVisibility(View.VISIBLE);

                    clientDiscountLayout.setVisibility(View.VISIBLE);

                    clientDiscountField.setText(currentCaller.getDiscount() + App.getAppContext().getResources().getString(R.string.string_percent));
                }

                if (currentCaller.getBalance() != 0) {
                    clientBalanceDiscountLayout.setVisibility(View.VISIBLE);

                    clientBalanceLayout.setVisibility(View.VISIBLE);

                    // Negative and positive balances get different colors.
                    clientBalanceField.setTextColor(currentCaller.getBalance() < 0 ? 0xFFFC9E9E : 0xFFB1EFB1);
                    clientBalanceField.setText(AppUtils.formatMoney(currentCaller.getBalance()) + " " + SessionManager.getInstance().getUnitSettings().getCurrency());
                }

                if (sumEvents == 0) {
                    eventInfoLayout.setVisibility(View.GONE);
                } else {
                    eventInfoLayout.setVisibility(View.VISIBLE);

                    // An upcoming event is preferred and gets the open and change-date buttons.
                    // Otherwise the last past event is shown without buttons, and currentEvent
                    // stays null, so openEvent and transferEvent do nothing.
                    currentEvent = clientRepository.findNextEvent(currentCaller.getId(), clientRepository.getCurrentProfile().getId());
                    if (currentEvent != null) {
                        pastOrFutureTextField.setText(App.getAppContext().getResources().getString(R.string.overlay_panel_future_event_text));
                        pastOrFutureDateField.setText(TimeFormatter.formatDate(currentEvent.getTimestamp()) + ", " + TimeFormatter.formatTime(currentEvent.getCount()));
                        eventInfoButtonsLayout.setVisibility(View.VISIBLE);
                    } else {
                        ItemRecord lastEvent = clientRepository.findLastEvent(currentCaller.getId(), clientRepository.getCurrentProfile().getId());
                        if (lastEvent != null) {
                            pastOrFutureTextField.setText(App.getAppContext().getResources().getString(R.string.overlay_panel_past_event_text));
                            pastOrFutureDateField.setText(TimeFormatter.formatDate(lastEvent.getTimestamp()) + ", " + TimeFormatter.formatTime(lastEvent.getCount()));
                            eventInfoButtonsLayout.setVisibility(View.GONE);
                        } else {
                            eventInfoLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }

            // Drags the panel. DOWN records the window position and the raw finger position, MOVE
            // applies the finger's offset, and UP saves the final position to memory and
            // preferences.
            overlayView.setOnTouchListener(new View.OnTouchListener() {
                private float touchStartX, touchStartY;
                private int initialX, initialY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            try {
                                initialX = overlayParams.x;
                                initialY = overlayParams.y;
                                touchStartX = event.getRawX();
                                touchStartY = event.getRawY();
                            } catch (Exception e) {
                            }
                            return true;
                        case MotionEvent.ACTION_UP:
                            try {
                                savedX = overlayParams.x;
                                savedY = overlayParams.y;
                                AppPreferences.setOverlayPosition(String.valueOf(savedX) + "x" + String.valueOf(savedY));
                            } catch (Exception e) {
                            }
                            return true;
                        case MotionEvent.ACTION_MOVE:
                            try {
                                // Example: starting at x 765, a finger moving 400 px right gives
                                // 1165. That is clamped to screen width minus panel width, and y
                                // is kept at least statusBarHeight above the bottom edge.
                                overlayParams.x = initialX + (int) (event.getRawX() - touchStartX);
                                overlayParams.y = initialY + (int) (event.getRawY() - touchStartY);
                                if (overlayParams.x < 0) {
                                    overlayParams.x = 0;
                                }
                                if (overlayParams.x > screenSize.x - overlayView.getWidth()) {
                                    overlayParams.x = screenSize.x - overlayView.getWidth();
                                }
                                if (overlayParams.y < 0) {
                                    overlayParams.y = 0;
                                }
                                if (overlayParams.y > screenSize.y - overlayView.getHeight() - statusBarHeight) {
                                    overlayParams.y = screenSize.y - overlayView.getHeight() - statusBarHeight;
                                }
                                windowManager.updateViewLayout(overlayView, overlayParams);
                            } catch (Exception e) {
                            }
                            return true;
                    }

                    return true;
                }
            });

            // Adding the window is posted to the main looper. overlayView is already set, which
            // stops a second panel being built for the same call.
            overlayHandler.sendEmptyMessage(SHOW_OVERLAY_MESSAGE);
        }
    }

    /**
     * While ringing on a locked keyguard, plain taps are refused with a hint. The long-click
     * handlers skip this check, so a long press still works.
     */
    private boolean isActionAllowed() {
        if (callState.equals(TelephonyManager.EXTRA_STATE_RINGING) && keyguardManager.inKeyguardRestrictedInputMode()) {
            NotificationHelper.showToast(App.getAppContext().getString(R.string.overlay_panel_need_long_press));
            return false;
        }
        return true;
    }

    /**
     * A caller not yet saved is stored first so that its id can be passed to EventsActivity.
     */
    private void addNewEvent() {
        if (AppPreferences.isSyncReady() && currentCaller != null) {
            try {
                if (currentCaller.getId() == null) {
                    clientRepository.saveClient(currentCaller);
                }

                Intent i = new Intent(App.getAppContext(), EventsActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("panel_overlay_add_event_for_client", currentCaller.getId());
                App.getAppContext().startActivity(i);
            } catch (Exception e) {
                AppUtils.logError(e);
            }
            // The panel is hidden even when the activity could not be started.
            hideOverlay();
        }
    }

    private void openEvent() {
        // Only acts when showOverlay found an upcoming event.
        if (AppPreferences.isSyncReady() && currentEvent != null) {
            try {
                Intent i = new Intent(App.getAppContext(), EventsActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("panel_overlay_open_event", true);
                i.putExtra("eventsEntityDate", currentEvent.getTimestamp());
                i.putExtra("eventsEntityId", currentEvent.getId());
                App.getAppContext().startActivity(i);
            } catch (Exception e) {
                AppUtils.logError(e);
            }
            hideOverlay();
        }
    }

    private void transferEvent() {
        // Same extras as openEvent, with the transfer flag in place of the open flag.
        if (AppPreferences.isSyncReady() && currentEvent != null) {
            try {
                Intent i = new Intent(App.getAppContext(), EventsActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("panel_overlay_transfer_event", true);
                i.putExtra("eventsEntityDate", currentEvent.getTimestamp());
                i.putExtra("eventsEntityId", currentEvent.getId());
                App.getAppContext().startActivity(i);
            } catch (Exception e) {
                AppUtils.logError(e);
            }
            hideOverlay();
        }
    }

    /**
     * Sends the online SMS on demand from the panel; unlike the missed-call path, it does not
     * check the auto SMS mode.
     */
    private void sendSmsForOnline() {
        if (AppPreferences.isSyncReady() && phoneNumber != null) {
            try {
                // Checks run in order: SMS permission, auto SMS enabled for the current profile,
                // then whether this number may still receive one.
                if (!AppUtils.hasPermission(Manifest.permission.SEND_SMS)) {
                    NotificationHelper.showToast(App.getAppContext().getResources().getString(R.string.error_not_permissions_for_sms));
                } else {
                    if (!(SessionManager.getInstance().getUnitSettings().getFlagOneIds().contains(clientRepository.getCurrentProfile().getId()))) {
                        NotificationHelper.showToast(App.getAppContext().getResources().getString(R.string.overlay_panel_error_disabled_auto_sms));
                        return;
                    }

                    if (!clientRepository.canSendAutoSms(phoneNumber)) {
                        NotificationHelper.showToast(App.getAppContext().getResources().getString(R.string.overlay_panel_error_auto_sms_already_sent));
                        return;
                    }

                    if (currentCaller != null) {
                        // The button is hidden first so it cannot be tapped again on this panel.
                        sendSmsForOnlineLayout.setVisibility(View.GONE);

                        NotificationHelper.showToast(App.getAppContext().getResources().getString(R.string.overlay_panel_sms_sending));

                        clientRepository.sendSmsForOnline(phoneNumber, currentCaller, clientRepository.getCurrentProfile());
                    }
                }
            } catch (Exception e) {
                AppUtils.logError(e);
            }
        }
    }

    /**
     * Entry point for call state intents. If no worker is running it starts one for this intent;
     * otherwise the intent is queued. Each worker clears processing and pulls the next queued
     * intent, so intents are handled one at a time in arrival order, and an error is logged
     * without stopping the queue.
     */
    public synchronized void enqueueCallState(final Intent intent) {
        if (!processing) {
            processing = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        handleCallState(intent);
                        processing = false;
                        processNextIntent();
                    } catch (Exception e) {
                        AppUtils.logError(e);
                        processing = false;
                        processNextIntent();
                    }
                }
            }).start();
        } else {
            pendingIntents.add(intent);
        }
    }

    /**
     * Presets the number. handleCallState keeps it, because it reads the number from the intent
     * only when this field is null.
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * Filled by ButterKnife.bind in showOverlay and replaced each time a new panel is inflated.
     */
    @BindView(R.id.avatarImageView) ImageView avatarImageView;

    @BindView(R.id.addNewEventLayout) LinearLayout addNewEventLayout;
    @BindView(R.id.eventInfoLayout) LinearLayout eventInfoLayout;
    @BindView(R.id.openEventLayout) LinearLayout openEventLayout;
    @BindView(R.id.eventInfoButtonsLayout) LinearLayout eventInfoButtonsLayout;
    @BindView(R.id.sendSmsForOnlineLayout) LinearLayout sendSmsForOnlineLayout;
    @BindView(R.id.clientCommentLayout) LinearLayout clientCommentLayout;
    @BindView(R.id.clientBalanceLayout) LinearLayout clientBalanceLayout;
    @BindView(R.id.clientDiscountLayout) LinearLayout clientDiscountLayout;
    @BindView(R.id.changeDateEventLayout) LinearLayout changeDateEventLayout;
    @BindView(R.id.clientBalanceDiscountLayout) LinearLayout clientBalanceDiscountLayout;

    @BindView(R.id.nameField) TextView nameField;
    @BindView(R.id.sumEventsField) TextView sumEventsField;
    @BindView(R.id.pastOrFutureTextField) TextView pastOrFutureTextField;
    @BindView(R.id.pastOrFutureDateField) TextView pastOrFutureDateField;
    @BindView(R.id.clientBalanceField) TextView clientBalanceField;
    @BindView(R.id.clientDiscountField) TextView clientDiscountField;
    @BindView(R.id.clientCommentField) TextView clientCommentField;
    @BindView(R.id.firstLetterField) TextView firstLetterField;

    /**
     * Each action has a tap handler guarded by isActionAllowed and a long-click handler that is
     * not.
     */
    @OnClick(R.id.addNewEventLayout)
    void addNewEventClick(View v) {
        if (isActionAllowed()) {
            addNewEvent();
        }
    }

    /**
     * Returning true consumes the long press, so the tap handler does not also fire.
     */
    @OnLongClick(R.id.addNewEventLayout)
    boolean addNewEventLongClick(View v) {
        addNewEvent();
        return true;
    }

    @OnClick(R.id.openEventLayout)
    void openEventClick(View v) {
        if (isActionAllowed()) {
            openEvent();
        }
    }

    @OnLongClick(R.id.openEventLayout)
    boolean openEventLongClick(View v) {
        openEvent();
        return true;
    }

    @OnClick(R.id.sendSmsForOnlineLayout)
    void sendSmsForOnlineClick(View v) {
        if (isActionAllowed()) {
            sendSmsForOnline();
        }
    }

    @OnLongClick(R.id.sendSmsForOnlineLayout)
    boolean sendSmsForOnlineLongClick(View v) {
        sendSmsForOnline();
        return true;
    }

    @OnClick(R.id.changeDateEventLayout)
    void transferEventClick(View v) {
        if (isActionAllowed()) {
            transferEvent();
        }
    }

    @OnLongClick(R.id.changeDateEventLayout)
    boolean transferEventLongClick(View v) {
        transferEvent();
        return true;
    }
}
