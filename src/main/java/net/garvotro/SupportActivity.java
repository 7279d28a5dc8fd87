/*
 * Runs the support chat screen, where the user reads and sends support messages held by a
 * SupportTicketManager and shown through a SupportMessageAdapter. A message is either typed text
 * or an image picked through onActivityResult, which becomes a pending attachment that switches
 * the bottom bar from the text area to the image area. Sending appends the message after the last
 * one, stores any image under the message id, flags data for sync and tries to send at once.
 * Opening the screen and each local update broadcast reset the unread count and reload the list;
 * the receiver is registered in onCreate and must stay paired with the unregister in onDestroy.
 */
package net.garvotro;

import app.presenter.SupportTicketManager;

import adapter.SupportMessageAdapter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.File;

import app.ui.BaseActivity;
import app.model.TypedImage;
import app.model.UnitSetting;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.Dialogs;
import app.util.PhotoManager;
import app.util.SessionManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import listeners.ItemClickListener;
import listener.ItemLongClickListener;

import net.garvotro.app.App;
import net.garvotro.dialogs.ImageChooserDialog;

public class SupportActivity extends BaseActivity implements ItemClickListener, ItemLongClickListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.messageField)
    EditText messageField;
    @BindView(R.id.imageViewForSend)
    ImageView imageViewForSend;
    @BindView(R.id.sendMessageArea)
    LinearLayout sendMessageArea;
    @BindView(R.id.sendImageArea)
    LinearLayout sendImageArea;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private BaseActivity activity;
    private SupportTicketManager messageList;
    private SupportMessageAdapter messageAdapter;

    private Bitmap pendingBitmap = null;  // holds the attached image bitmap shown in the send area
    private String pendingImagePath = ""; // holds path to the full size image for sending

    /**
     * Every change to the attachment goes through here so the preview image and the visible send
     * area stay in step; passing null with an empty path clears it.
     */
    private void setPendingImage(Bitmap bmp, String path) {
        pendingBitmap = bmp;
        pendingImagePath = path;
        imageViewForSend.setImageBitmap(bmp);
        updateSendAreaVisibility();
    }

    /**
     * Only the bitmap decides which area shows; the path is not checked, so a set path with a null
     * bitmap still shows the text area.
     */
    private void updateSendAreaVisibility() {
        if (pendingBitmap != null) {
            sendImageArea.setVisibility(View.VISIBLE);
            sendMessageArea.setVisibility(View.GONE);
        } else {
            sendImageArea.setVisibility(View.GONE);
            sendMessageArea.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemLongClick(final int position) {
        // The message object is captured now, and the confirmed delete removes that object rather
        // than whatever sits at this position later.
        final UnitSetting m = messageList.getTickets().get(position);

        Dialogs.showYesNo(this, R.string.support_delete_message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                messageList.removeTicket(m);
                messageAdapter.refresh();
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        UnitSetting message = messageList.getTickets().get(position);

        // Text messages ignore taps; image messages open their stored file, found by the "support"
        // folder and the message id, the same name sendImageClick saves it under.
        if (message.isImage()) {
            String s = PhotoManager.getInstance().getImagePath("support", message.getId());

            // All three checks must pass before the viewer opens; otherwise a cannot-open warning
            // is shown.
            if (AppUtils.isExternalStorageMounted() && AppUtils.alwaysTrue() && new File(s).exists()) {
                Intent intent = new Intent(activity, ShowImageActivity.class);
                intent.putExtra("img", s);
                activity.startActivity(intent);
            } else {
                Dialogs.showMessage(activity, R.string.event_image_entity_warn_cannot_open_image);
            }
        }
    }

    @OnClick(R.id.addImageClickArea)
    public void addImageClick(View view) {
        ImageChooserDialog dialog = new ImageChooserDialog(this);
        dialog.showDialog();
    }

    @OnClick(R.id.answersLayout)
    public void answersLayoutClick(View view) {
        AppUtils.openUrlInBrowser(this, AppUtils.getAnswersUrl());
    }

    @OnClick(R.id.clearImageButton)
    public void clearImageClick(View view) {
        setPendingImage(null, ""); // clear
    }

    @OnClick(R.id.imageViewForSend)
    public void imageViewForSendClick(View view) {
        // Opens the full-size picked file rather than the small preview bitmap.
        if (AppUtils.isExternalStorageMounted() && AppUtils.alwaysTrue() && new File(pendingImagePath).exists()) {
            Intent intent = new Intent(activity, ShowImageActivity.class);
            intent.putExtra("img", pendingImagePath);
            activity.startActivity(intent);
        } else {
            Dialogs.showMessage(activity, R.string.event_image_entity_warn_cannot_open_image);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 110 with a success result is treated as a picked image; any other
        // result reaches only the base class.
        if (resultCode == Activity.RESULT_OK && requestCode == 110) {
            String imgPath = PhotoManager.getInstance().getPathForPickedImage(data);

            // A missing path or a file that no longer exists leaves the current attachment
            // unchanged and shows an upload error.
            if (imgPath == null || !new File(imgPath).exists()) {
                Dialogs.showMessage(this, R.string.error_upload_photo_no_uri_or_img_path);
                return;
            }

            // load image
            PhotoManager photoManager = PhotoManager.getInstance();
            // A 320 by 320 square copy is enough for the preview; the full file is decoded again
            // at send time from the kept path.
            Bitmap bitmap = photoManager.loadSquareBitmap(imgPath, 320, 320);

            // display the selected image
            if (bitmap != null) {
                // If decoding fails, nothing changes and no message is shown.
                setPendingImage(bitmap, imgPath);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        ButterKnife.bind(this);

        setupToolbar(toolbar, R.string.support_title);

        activity = this;

        messageList = new SupportTicketManager();

        // set up the RecyclerView for the list of messages
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        messageAdapter = new SupportMessageAdapter(messageList, this, this);

        // attach the adapter to the recyclerview to populate the items
        recyclerView.setAdapter(messageAdapter);

        // Scrolls to the newest message, which sits at the end of the list.
        recyclerView.scrollToPosition(messageList.getTickets().size() - 1);

        // Opening the screen counts as reading all support messages. The broadcast carries
        // up_ui_navigation_warn on the shared net.garvotro.updateUi action.
        AppPreferences.setSupportUnreadMessages(0);

        Intent intent = new Intent("net.garvotro.updateUi");
        intent.putExtra("up_ui_navigation_warn", true);
        LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(intent);
        // This listens on a separate action from the one just broadcast, and is registered on this
        // activity so onDestroy can remove it.
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, new IntentFilter("net.garvotro.updateUi.Support"));

        messageField.setFilters(AppUtils.defaultInputFilters);
    }

    /**
     * Runs when new support data arrives while the screen is open: unread is reset since the user
     * is looking, then the list is reloaded before the adapter refresh and scroll.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppPreferences.setSupportUnreadMessages(0);

            messageList.reload();
            messageAdapter.refresh();

            recyclerView.scrollToPosition(messageList.getTickets().size() - 1);
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.support_menu, menu);

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        messageList.reload();
        messageAdapter.refresh();

        recyclerView.scrollToPosition(messageList.getTickets().size() - 1);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.top_menu_answers:
                AppUtils.openUrlInBrowser(this, AppUtils.getAnswersUrl());
                break;

            case R.id.top_menu_delete:
                Dialogs.showYesNoTitled(this, R.string.string_delete_all, R.string.support_delete_all_messages_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Clears the stored messages, then refreshes the adapter so the empty list
                        // shows.
                        messageList.clearAll();
                        messageAdapter.refresh();
                    }
                });
                break;
        }

        // Every item, handled or not, is reported as consumed without calling the base class.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @OnClick(R.id.sendImage)
    public void sendImageClick(View view) {
        // Does nothing unless an image is attached.
        if (pendingBitmap != null) {
            PhotoManager photoManager = PhotoManager.getInstance();
            // Decodes the attached file again within 1000 by 1000 bounds for the copy that is
            // saved and sent.
            Bitmap imageBitmap = photoManager.loadFitBitmap(pendingImagePath, 1000, 1000);

            if (imageBitmap == null) {
                Dialogs.showMessage(this, R.string.error_upload_photo_no_uri_or_img_path);
                return;
            }

            // Image messages carry this fixed text in place of user text; the picture itself is
            // saved under the message id.
            UnitSetting newMessage = new UnitSetting(":::img:::");

            // keep the new message after the last existing one
            if (messageList.getTickets().size() > 0) {
                UnitSetting lastMessage = messageList.getTickets().get(messageList.getTickets().size() - 1);

                // For example, with the last message at 5000 and the new one at 3000, the new one
                // becomes 6000 so it sorts last; a new message that is already later keeps its own
                // value.
                if (lastMessage.getUpdatedAt() > newMessage.getUpdatedAt()) {
                    newMessage.setUpdatedAt(lastMessage.getUpdatedAt() + 1000L);
                }
            }

            messageList.addTicket(newMessage);

            // The message id becomes the image file name, which is how onItemClick finds the
            // picture later.
            String imageName = newMessage.getId();
            photoManager.saveBitmap("support", imageBitmap, imageName, 80, "");
            // The decoded bitmap is released right after saving and must not be used past this
            // point.
            imageBitmap.recycle();

            // Records the image for upload and sets the image sync flag so a later sync picks it
            // up.
            SessionManager.getInstance().getPendingRepository().insertImage(new TypedImage("support", imageName));
            AppPreferences.setNeedSyncImages(true);

            // Clearing the attachment switches the bottom bar back to the text area.
            setPendingImage(null, "");
            messageAdapter.refresh();
            recyclerView.scrollToPosition(messageList.getTickets().size() - 1);

            // sent now when there is a network, else with a later sync
            SessionManager.getInstance().trySendReminder(true);
            if (!AppUtils.isNetworkAvailable()) {
                Dialogs.showMessage(this, R.string.support_warn_no_network);
            }
        }
    }

    @OnClick(R.id.sendMessage)
    public void sendMessageClick(View view) {
        // Surrounding spaces are trimmed, and text that is empty after trimming sends nothing.
        String inputText = messageField.getText().toString().trim();

        if (!inputText.equals("")) {
            UnitSetting newMessage = new UnitSetting(inputText);

            // keep the new message after the last existing one
            if (messageList.getTickets().size() > 0) {
                UnitSetting lastMessage = messageList.getTickets().get(messageList.getTickets().size() - 1);

                // Same ordering rule as for images: a new message dated before the last one is
                // moved to one thousand after it.
                if (lastMessage.getUpdatedAt() > newMessage.getUpdatedAt()) {
                    newMessage.setUpdatedAt(lastMessage.getUpdatedAt() + 1000L);
                }
            }

            messageList.addTicket(newMessage);
            messageAdapter.refresh();

            recyclerView.scrollToPosition(messageList.getTickets().size() - 1);

            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            // Toggles the soft keyboard state; after typing it is normally open, so this closes
            // it.
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

            messageField.setText("");
            messageField.clearFocus();

            // sent now when there is a network, else with a later sync
            SessionManager.getInstance().trySendReminder(true);
            if (!AppUtils.isNetworkAvailable()) {
                Dialogs.showMessage(this, R.string.support_warn_no_network);
            }
        }
    }
}
