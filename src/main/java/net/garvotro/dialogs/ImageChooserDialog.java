/*
 * Offers image actions for one image slot: take a photo, pick one from the gallery, and, when
 * enabled by their setters, open or delete the image. Camera and gallery both record imageIndex
 * through AppUtils.setSelectedColorIndex, close the dialog and start an activity for result with
 * request code 110, so one result handler in the activity serves both. The constructor binds the
 * views in initView before building the AlertDialog, so the setters can be called on any
 * constructed instance.
 */
package net.garvotro.dialogs;

import android.Manifest;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.File;

import net.garvotro.R;
import net.garvotro.ShowImageActivity;
import app.ui.BaseActivity;
import app.util.AppUtils;
import app.util.Dialogs;
import app.util.PhotoManager;

public class ImageChooserDialog extends BaseDialog {

    @BindView(R.id.cameraImage)
    LinearLayout cameraImage;
    @BindView(R.id.galleryImage)
    LinearLayout galleryImage;
    @BindView(R.id.openImage)
    LinearLayout openImage;
    @BindView(R.id.deleteImage)
    LinearLayout deleteImage;
    /**
     * Passed to AppUtils.setSelectedColorIndex on each camera or gallery tap; it is -1 when the
     * dialog is built without an index.
     */
    private Integer imageIndex;

    private void initView() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_image_chooser, null);
        ButterKnife.bind(this, contentView);
        cameraImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.setSelectedColorIndex(imageIndex);
                // Without CAMERA the dialog closes and only requests the permission, with code 8;
                // no capture starts, so the user must tap again after granting.
                if (!AppUtils.hasPermission(Manifest.permission.CAMERA)) {
                    close();
                    ActivityCompat.requestPermissions(ImageChooserDialog.this.activity,
                            new String[]{Manifest.permission.CAMERA}, 8);
                } else {
                    close();
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera app writes the photo to the URI from PhotoManager rather than
                    // returning it in the result.
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, PhotoManager.getInstance().createCameraUri());
                    // Nothing is started when no app handles the intent, and the dialog is already
                    // closed by then.
                    if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
                        activity.startActivityForResult(takePictureIntent, 110);
                    }
                }
            }
        });

        galleryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.setSelectedColorIndex(imageIndex);
                close();
                Intent action;
                // Any exception while building or starting the pick intent is logged and not shown
                // to the user.
                try {
                    action = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    if (action.resolveActivity(activity.getPackageManager()) != null) {
                        activity.startActivityForResult(action, 110);
                    }
                } catch (Exception e) {
                    AppUtils.logError(e);
                }
            }
        });
    }

    /**
     * Makes the delete option visible; the given listener runs as it is, so it decides whether the
     * dialog closes.
     */
    public void setDeleteListener(View.OnClickListener deleteListener) {
        deleteImage.setVisibility(View.VISIBLE);
        deleteImage.setOnClickListener(deleteListener);
    }

    public void setOpenImagePath(final String path) {
        openImage.setVisibility(View.VISIBLE);
        openImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
                // Opens ShowImageActivity with the path under the extra img only if external
                // storage is mounted, AppUtils.alwaysTrue() holds and the file exists; otherwise a
                // warning message is shown. The dialog closes first in both cases.
                if (AppUtils.isExternalStorageMounted() && AppUtils.alwaysTrue() && new File(path).exists()) {
                    Intent intent = new Intent(activity, ShowImageActivity.class);
                    intent.putExtra("img", path);
                    activity.startActivity(intent);
                } else {
                    Dialogs.showMessage(activity, R.string.event_image_entity_warn_cannot_open_image);
                }
            }
        });
    }

    public ImageChooserDialog(BaseActivity activity) {
        this(activity, -1);
    }

    public ImageChooserDialog(BaseActivity activity, Integer imageIndex) {
        super(activity);
        this.imageIndex = imageIndex;
        initView();
        dialog = new AlertDialog.Builder(activity, R.style.MyAlertDialogTheme)
                .setView(contentView)
                .setNegativeButton(R.string.string_cancel, null)
                .create();
    }
}
