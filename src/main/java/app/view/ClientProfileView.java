/*
 * Gives a presenter the client profile form: the presenter fills its fields, reads the user's
 * edits back, marks invalid entries with highlights or error messages, and ends the screen with
 * one of three close calls.
 */
package app.view;

import android.graphics.Bitmap;
import android.widget.ProgressBar;

/**
 * The client profile screen as ClientProfilePresenter drives it.
 */
public interface ClientProfileView {
    void onProfileShown();

    void showPhoto(Bitmap bitmap);

    ProgressBar getPhotoTarget();

    void setDateText(String text);

    void setGroupsText(String text);

    void setFullName(String fullName);

    String getFullName();

    void setTransactionColor(int color);

    void setNickname(String nickname, boolean hasNickname);

    String getNickname();

    void setEmail(String email);

    String getEmail();

    void setDiscountValue(String value);

    void setDiscountSign(int sign);

    String getDiscountText();

    void setCompany(boolean company);

    void setAddress(String address);

    String getAddress();

    void setComment(String comment);

    String getComment();

    void setBalance(Double balance);

    void setPhone(String phone);

    String getPhone();

    void setAltPhone(String phone);

    String getAltPhone();

    void highlightPhone();

    void highlightAltPhone();

    void highlightDiscount();

    /**
     * Takes a string resource id, while showErrorText takes text that is already built.
     */
    void showError(int messageId);

    void showErrorText(String message);

    void close();

    void closeWithChanges();

    /**
     * Closes the screen and carries along the id of the client created on it.
     */
    void closeWithNewClient(String clientId);
}
