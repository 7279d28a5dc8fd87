package view;

import android.graphics.Bitmap;
import android.widget.ProgressBar;

import app.ui.BaseActivity;

/**
 * The master profile screen as MasterEditPresenter drives it.
 */
public interface MasterEditView {

    BaseActivity getHostActivity();

    /** Shown while the master's photo downloads. */
    ProgressBar getProgressBar();

    void showMessage(int messageId);

    void closeScreen();

    /** Closes the screen telling the caller that the master was saved. */
    void finishWithResult();

    void setName(String name);

    String getName();

    /** isPaid hides the call and SMS actions in favour of the info button. */
    void setPhone(String phone, Boolean isPaid);

    String getPhone();

    void focusPhoneField();

    /** A null bitmap shows the placeholder. */
    void setAvatar(Bitmap avatarImage);

    void setCountry(String country);

    void setCurrency(String currency);

    void setDatePaid(String datePaid);

    /** An empty account hides the child account panel. */
    void setMasterChildAccount(String masterChildAccount);

    void setReceiveNotifications(boolean receiveNotifications);

    boolean isReceiveNotificationsEnabled();

    void setAutoSendSmsEnabled(boolean autoSendSmsEnabled);

    boolean isAutoSendSmsEnabled();

    void setManuallySendReminders(boolean manuallySendReminders);

    boolean isManuallySendReminders();

    /** Hides or locks what the current account may not change. */
    void applyAccessRestrictions();
}
