/*
 * Shows one image full screen: onCreate takes a file path from the "img" extra and, when that file
 * exists, loads it through PhotoManager.loadFitBitmap with 1000 and 1000 and puts the result in
 * the image view. The close button finishes the activity.
 */
package net.garvotro;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.File;

import app.util.PhotoManager;
import app.ui.BaseActivity;

public class ShowImageActivity extends BaseActivity {
    @BindView(R.id.imageView) ImageView imageView;
    @OnClick(R.id.closeButton)
    void closeButtonClick(View view){
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_show_image);
        ButterKnife.bind(this);

        String imagePath = getIntent().getStringExtra("img");
        // A missing extra, a missing file or a null bitmap leaves the image view empty.
        if (imagePath != null && new File(imagePath).exists()) {
            Bitmap fitBitmap = PhotoManager.getInstance().loadFitBitmap(imagePath,1000, 1000);
            if (fitBitmap != null) {
                imageView.setImageBitmap(fitBitmap);
            }
        }
    }
}
