/*
 * Gives a presenter the event screen through setters that take ready text, colors and bitmaps.
 * Client and master avatars each have an initial, a photo and a ProgressBar target. The only user
 * text read back is the description, and the screen ends with finish or finishWithResult.
 */
package app.view;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import app.model.ClientProfile;
import app.ui.BaseActivity;
import net.garvotro.units.ViewReminderUnit;

/**
 * The event profile screen as EventEditPresenter drives it.
 */
public interface EventEditView {
    BaseActivity getActivity();

    View getRootView();

    void finish();

    void finishWithResult();

    void showContent();

    void showClient(ClientProfile client);

    void setClientInitial(String initial);

    void setClientPhoto(Bitmap bitmap);

    ProgressBar getClientPhotoView();

    void setMasterInitial(String initial);

    void setMasterPhoto(Bitmap bitmap);

    ProgressBar getMasterPhotoView();

    void setMasterName(String name);

    void setEventColor(int color, boolean highlighted);

    void setDate(String text);

    void setStartTime(String text);

    void setEndTime(String text);

    void setServices(String text);

    void setPrice(String text);

    void setCurrency(String code);

    void setDescription(String text);

    String getDescription();

    void setConfirmed(boolean confirmed);

    void setStateActive(boolean active);

    /**
     * Takes one reminder row per call, so a presenter calls it once for each reminder it shows.
     */
    void addReminderView(ViewReminderUnit reminderView);

    void refreshImages(boolean scrollToLast);

    void setSelectionMode(boolean selecting);
}
