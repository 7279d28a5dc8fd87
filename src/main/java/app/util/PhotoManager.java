/*
 * Loads local images scaled to a requested size, turned upright from their EXIF orientation and,
 * if asked, cut square around a detected face, and it downloads remote images into a per-account,
 * per-type JPEG cache. Local decoding runs decodeSampledBitmap, then scaleBitmap, then
 * rotateBitmap, then cropToSquare. Remote loads wrap the download in an Observable that saves the
 * image to the cache, may re-read it subsampled, and is handed to the injected loader.
 * createCameraUri records cameraFile, and getPathForPickedImage falls back to that file when the
 * result intent carries no data, so the two must be called in that order. getInstance lazily
 * creates one shared instance.
 */
package app.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.media.ExifInterface;
import android.media.FaceDetector;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.ProgressBar;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import rx.functions.Action1;
import app.data.ClientStorage;
import listener.VoidCallback;
import net.garvotro.app.App;
import rx.Observable;
import rx.Subscriber;
import api.RequestExecutor;

public class PhotoManager
{
    /**
     * Package-private so PhotoManagerBinder can assign them; loader must be set before any
     * loadInto call, since those methods call it directly.
     */
    ClientStorage storage;
    RequestExecutor loader;

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static PhotoManager instance;

    /**
     * Both are replaced on each createCameraUri call, so only the latest capture is tracked;
     * cameraFile is read back by getPathForPickedImage.
     */
    private Uri cameraUri;
    private File cameraFile;

    public PhotoManager()
    {
        App.getComponent().inject(this);
    }

    private String getTempDirPath()
    {
        return (getStorageRoot() + "/Exampleapp/tmp/");
    }

    /**
     * One requested side is used as given and the other is derived from the aspect ratio. For a
     * 1000x500 bitmap with a 400x400 request: non-square gives asp 2.5 and 400x200 (long side
     * fits); square gives asp 1.25 and 800x400 (short side fits, so cropToSquare can cut a full
     * 400 square). Equal sides keep both requested sizes.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, int width, int height, boolean isSquare)
    {
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();

        if(bw > bh) {
            if(isSquare) {
                float asp = bh / (float) height;
                width = (int) (bw / asp);
            }
            else {
                float asp = bw / (float) width;
                height = (int) (bh / asp);
            }
        }
        else if(bh > bw) {
            if(isSquare) {
                float asp = bw / (float) width;
                height = (int) (bh / asp);
            }
            else {
                float asp = bh / (float) height;
                width = (int) (bw / asp);
            }
        }

        // An odd width is lowered by one, e.g. 801 becomes 800.
        if(width % 2 == 1)
            width--;

        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    private Bitmap decodeSampledBitmap(String path, int width, int height)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only reads the dimensions into options and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int origWidth = options.outWidth;
        int origHeight = options.outHeight;
        int sample = 2;

        // largest even sample size that keeps both sides above the requested size
        while((origWidth / sample) > width && (origHeight / sample) > height) {
            sample += 2;
        }

        // Trace for 4000x3000 with an 800x600 request: sample 2 and 4 keep both sides above the
        // request, 6 gives 666 < 800 and stops the loop, so this line yields 4. If even 2 fails
        // the test, sample ends at 0 and inSampleSize keeps its default.
        sample -= 2;

        options.inJustDecodeBounds = false;
        // RGB_565 stores each pixel in two bytes with no alpha, which halves memory compared with
        // ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        if(sample > 0) {
            options.inSampleSize = sample;
        }

        Bitmap result = null;

        try {
            result = BitmapFactory.decodeFile(path, options);
        }
        catch(OutOfMemoryError|Exception e) {
            AppUtils.logError(e);
        }

        // A failed decode is retried once with the same options, and a diagnostic is logged with
        // the path, whether the file exists and whether the retry also failed; null is returned if
        // both attempts fail.
        if(result == null) {
            boolean file_exists = false;
            try {
                File f = new File(path);
                file_exists = f.exists();
                result = BitmapFactory.decodeFile(path, options);
            }
            catch(OutOfMemoryError|Exception e) {
                AppUtils.logError(e);
            }

            String msg = "PHOTO TOOLS createBitmapFromBigImage bitmap FIRST NULL";
            msg += ", IMAGE PATH: " + path;
            msg += " FILE EXISTS: " + file_exists;
            msg += " SECOND BITMAP NULL: " + (result == null);
            msg += " APP_V: 287 P_M: " + Build.MODEL;
            AppUtils.logError(new Exception(msg));
        }

        return result;
    }

    /**
     * Returns a new filtered bitmap; for 90 and 270 degrees its width and height are swapped.
     */
    private Bitmap rotateBitmap(Bitmap bitmap, int degrees)
    {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * At most one face is searched for. Landscape images yield a height-sized square; with no face
     * it is centred, otherwise its left edge is the face midpoint minus half the height, clamped
     * to [0, width - height]. For 800x400 and a face at x=700: 700-200=500, but 800-500 < 400, so
     * left=400. A face at x=100 gives a negative value, so left stays 0. Portrait images are
     * treated the same way along the vertical axis.
     */
    private Bitmap cropToSquare(Bitmap image)
    {
        FaceDetector.Face[] faces = new FaceDetector.Face[1];
        FaceDetector detector = new FaceDetector(image.getWidth(), image.getHeight(), faces.length);
        int facesFound = detector.findFaces(image, faces);
        PointF faceMidPoint = new PointF();
        if(facesFound > 0)
            faces[0].getMidPoint(faceMidPoint);

        if(image.getWidth() >= image.getHeight()) {
            if(facesFound == 0)
                return Bitmap.createBitmap(image, image.getWidth() / 2 - image.getHeight() / 2, 0, image.getHeight(), image.getHeight());
            else {
                int left = 0;
                if(faceMidPoint.x - image.getHeight() / 2 > 0) {
                    left = (int) (faceMidPoint.x) - image.getHeight() / 2;
                    if(image.getWidth() - left < image.getHeight())
                        left = image.getWidth() - image.getHeight();
                }

                return Bitmap.createBitmap(image, left, 0, image.getHeight(), image.getHeight());
            }
        }
        else {
            if(facesFound == 0)
                return Bitmap.createBitmap(image, 0, image.getHeight() / 2 - image.getWidth() / 2, image.getWidth(), image.getWidth());
            else {
                int top = 0;
                if(faceMidPoint.y - image.getWidth() / 2 > 0) {
                    top = (int) (faceMidPoint.y) - image.getWidth() / 2;
                    if(image.getHeight() - top < image.getWidth())
                        top = image.getHeight() - image.getWidth();
                }

                return Bitmap.createBitmap(image, 0, top, image.getWidth(), image.getWidth());
            }
        }
    }

    /**
     * Combines the server address, a fixed storage path, the current account id and the type; it
     * relies on SessionManager already holding unit settings.
     */
    private String getRemoteBaseUrl(String type)
    {
        return di.AppModule.getServerAddress() + "data/images/storage/" + SessionManager.getInstance().getUnitSettings().getAccountId() + "/" +  type;
    }

    /**
     * Copies 1 KB chunks until read returns -1; neither stream is closed here, so the caller must
     * close both.
     */
    private void copyStream(InputStream in, OutputStream out) throws IOException
    {
        byte[] buffer = new byte[1024];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }

    /**
     * Returns ORIENTATION_NORMAL when the file has no orientation tag or cannot be read; such
     * errors are logged, not thrown.
     */
    private int readExifOrientation(String imagePath)
    {
        int orientation = ExifInterface.ORIENTATION_NORMAL;

        try
        {
            ExifInterface exif = new ExifInterface(imagePath);
            orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        }
        catch(OutOfMemoryError|Exception e)
        {
            AppUtils.logError(e);
        }

        return orientation;
    }

    public static PhotoManager getInstance()
    {
        if(instance == null)
            instance = new PhotoManager();

        return instance;
    }

    public void release()
    {

    }

    /**
     * Runs only when subscribed. Each path emits exactly one value and then completes: the decoded
     * bitmap, a subsampled re-read of it from the cache, or null. The full image is cached under
     * the type directory with key as the file name, at quality 100, which saveBitmap caps at 90. A
     * stream that does not decode emits null and is not cached. onFailure is called only for
     * FileNotFoundException, which URLConnection raises when, for example, an HTTP server answers
     * 404.
     */
    private Observable<Bitmap> downloadBitmap(final String type, final String key, final int sampleSize, final VoidCallback onFailure)
    {
        return Observable.create(new Observable.OnSubscribe<Bitmap>()
        {
            @Override
            public void call(Subscriber<? super Bitmap> subscriber)
            {
                String remoteUrl = getRemoteUrl(type, key);
                try {
                    InputStream is = (new URL(remoteUrl)).openConnection().getInputStream();
                    Bitmap bitmap;
                    try {
                        bitmap = BitmapFactory.decodeStream(is);
                    } finally {
                        is.close();
                    }

                    if (bitmap != null) {
                        saveBitmap(type, bitmap, key, 100, "");

                        if (sampleSize > 0) {
                            // When sampleSize > 0 the smaller bitmap from the cache is emitted
                            // instead; if that re-read fails, null is emitted.
                            bitmap = PhotoManager.getInstance().loadCachedSampled(type, key, sampleSize);
                        }
                    }

                    subscriber.onNext(bitmap);
                } catch (FileNotFoundException ex) {
                    AppUtils.logError(ex);
                    subscriber.onNext(null);
                    if(onFailure != null) {
                        onFailure.call();
                    }
                } catch (OutOfMemoryError | Exception ex) {
                    AppUtils.logError(ex);
                    subscriber.onNext(null);
                }

                subscriber.onCompleted();
            }
        });
    }

    /**
     * Rotation comes after scaling so that it works on the smaller bitmap; for a 90 or 270 degree
     * tag the output's width and height are swapped relative to the request. EXIF values other
     * than the three rotations are left as they are. When a step throws, the result of the last
     * completed step is returned; a null decode makes scaleBitmap throw, so null comes back.
     */
    public Bitmap loadFitBitmap(String imagePath, int reqWidth, int reqHeight)
    {
        Bitmap resultBitmap = null;

        try {
            resultBitmap = decodeSampledBitmap(imagePath, reqWidth, reqHeight);
            resultBitmap = scaleBitmap(resultBitmap, reqWidth, reqHeight, false);

            int rotate = readExifOrientation(imagePath);

            switch(rotate)
            {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    resultBitmap = rotateBitmap(resultBitmap, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    resultBitmap = rotateBitmap(resultBitmap, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    resultBitmap = rotateBitmap(resultBitmap, 270);
                    break;
            }
        }
        catch (OutOfMemoryError|Exception ex) {
            AppUtils.logError(ex);
        }

        return resultBitmap;
    }

    /**
     * The crop runs after rotation so that face detection sees the upright image. The square's
     * side equals the scaled short side, which is the requested size for that axis.
     */
    public Bitmap loadSquareBitmap(String imagePath, int reqWidth, int reqHeight)
    {
        Bitmap resultBitmap = null;

        try {
            resultBitmap = decodeSampledBitmap(imagePath, reqWidth, reqHeight);
            resultBitmap = scaleBitmap(resultBitmap, reqWidth, reqHeight, true);

            int rotate = readExifOrientation(imagePath);

            switch(rotate)
            {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    resultBitmap = rotateBitmap(resultBitmap, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    resultBitmap = rotateBitmap(resultBitmap, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    resultBitmap = rotateBitmap(resultBitmap, 270);
                    break;
            }

            resultBitmap = cropToSquare(resultBitmap);
        }
        catch (OutOfMemoryError|Exception ex) {
            AppUtils.logError(ex);
        }

        return resultBitmap;
    }

    /**
     * key selects the type directory, and tmpSuff is appended after the ".jpg" name. Quality above
     * 90 is capped at 90, missing directories are created and any existing file is overwritten.
     * Write errors are logged and not thrown.
     */
    public void saveBitmap(String key, Bitmap image, String fileName, int quality, String tmpSuff)
    {
        if(quality > 90) {
            quality = 90;
        }

        String dirPath = getImageDir(key);
        File dir = new File(dirPath);
        File file = new File(getImagePath(key, fileName) + tmpSuff);

        if(!dir.exists()) {
            dir.mkdirs();
        }

        try {
            FileOutputStream stream = new FileOutputStream(file);
            try {
                image.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            } finally {
                stream.close();
            }
        }
        catch(OutOfMemoryError|Exception e1) {
            AppUtils.logError(e1);
        }
    }

    /**
     * With sample <= 0 the file is decoded at full size in the default config; otherwise it is
     * subsampled in RGB_565. Returns null on failure.
     */
    public Bitmap decodeSampled(String path, int sample)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();

        if(sample > 0) {
            options.inSampleSize = sample;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
        }

        Bitmap result = null;

        try {
            result = BitmapFactory.decodeFile(path, options);
        }
        catch(OutOfMemoryError|Exception e) {
            AppUtils.logError(e);
        }

        return result;
    }

    /**
     * Deletes only the entries directly inside the type directory. If the directory is missing,
     * list returns null, and the resulting exception is silently swallowed.
     */
    public void clearImageDir(String type)
    {
        if(AppUtils.alwaysTrue()) {
            try {
                String dirPath = getImageDir(type);

                File dir = new File(dirPath);
                String[] tmp_files = dir.list();

                for (int i = 0; i < tmp_files.length; ++i) {
                    File file = new File(dir, tmp_files[i]);
                    file.delete();
                }
            }
            catch (Exception e) {
                  /* do nothing */
            }
        }
    }

    /**
     * Deletes the cached JPEG for this type and name if it exists; nothing happens when it is
     * absent.
     */
    public void deleteImage(String type, String fileName)
    {
        if(AppUtils.alwaysTrue()) {
            String imagePath = getImagePath(type, fileName);
            File imageFile = new File(imagePath);

            if(imageFile.exists()) {
                imageFile.delete();
            }
        }
    }

    /**
     * null until createCameraUri has been called.
     */
    public File getCameraFile()
    {
        return cameraFile;
    }

    /**
     * Prefers the app's external files directory; if that lookup throws, for instance because it
     * returns null when storage is unavailable, the same location is built by hand from the
     * external storage root and the package name.
     */
    public String getStorageRoot()
    {
        try {
            return App.getAppContext().getExternalFilesDir(null).getPath();
        }
        catch(Exception e) {
            AppUtils.logError(e);
        }

        return Environment.getExternalStorageDirectory().getPath() + "/Android/data/"
                + App.getAppContext().getPackageName() + "/files";
    }

    public Bitmap loadSampled(String path, int sample)
    {
        return this.decodeSampled(path, sample);
    }

    public Bitmap loadCachedSampled(String type, String fileName, int sample)
    {
        return this.decodeSampled(this.getImagePath(type, fileName), sample);
    }

    /**
     * The path includes the current account id, so each account keeps its own cache.
     */
    public String getImageDir(String type)
    {
        return getStorageRoot() + "/Exampleapp/images/" + SessionManager.getInstance().getUnitSettings().getAccountId() + "/" + type;
    }

    /**
     * For example ("car", 3) gives "car-3".
     */
    public String buildImageKey(String base, int index)
    {
        return base + "-" + index;
    }

    /**
     * For example type "t" and name "a" give "<image dir>/t/a.jpg"; getRemoteUrl mirrors this
     * layout on the server.
     */
    public String getImagePath(String type, String fileName)
    {
        return getImageDir(type) + "/" + fileName + ".jpg";
    }

    public String getRemoteUrl(String type, String fileName)
    {
        String root_url = getRemoteBaseUrl(type);
        root_url += "/" + fileName + ".jpg";

        return root_url;
    }

    public Uri createCameraUri()
    {
        String dirPath = this.getTempDirPath();
        File tmpDir = new File(dirPath);
        if(!tmpDir.exists()) {
            tmpDir.mkdirs();
        }
        cameraFile = new File(dirPath, System.currentTimeMillis() + ".jpg");

        int sdkVersion = android.os.Build.VERSION.SDK_INT;
        if(sdkVersion < 24) {
            cameraUri = Uri.fromFile(cameraFile);
        }
        else {
            cameraUri = FileProvider.getUriForFile(App.getAppContext(), "net.garvotro.fileprovider", cameraFile);
        }

        return cameraUri;
    }

    /**
     * Returns null when nothing usable is found. Without intent data, the last camera file is used
     * if it exists. Otherwise the picked content is copied into a new temp file, whose path is
     * returned only if the copy is non-empty; an empty copy is logged.
     */
    public String getPathForPickedImage(Intent data)
    {
        String imagePath = null;

        if(data == null || data.getData() == null) {
            File tmpFile = PhotoManager.getInstance().getCameraFile();
            if(tmpFile != null && tmpFile.exists()) {
                imagePath = tmpFile.getAbsolutePath();
            }
        }
        else {
            if(data.getData() != null) {
                try
                {
                    InputStream is = App.getAppContext().getContentResolver().openInputStream(data.getData());
                    String tmpFilePath = PhotoManager.getInstance().getTempDirPath();
                    File tmpFileDir = new File(tmpFilePath);

                    if(!tmpFileDir.exists()) {
                        tmpFileDir.mkdirs();
                    }

                    File tmpFile = new File(tmpFilePath, System.currentTimeMillis() + ".jpg");
                    try {
                        FileOutputStream fos = new FileOutputStream(tmpFile);
                        try {
                            PhotoManager.this.copyStream(is, fos);
                        } finally {
                            fos.close();
                        }
                    } finally {
                        is.close();
                    }

                    if(tmpFile.length() > 0) {
                        imagePath = tmpFile.getAbsolutePath();
                    }
                    else {
                        String msg = "PHOTO TOOLS getPathForPickedImage tmpFile.length(): " + tmpFile.length();
                        msg += " APP_V: 287 P_M: " + Build.MODEL + " URI: " + data.getData();
                        AppUtils.logError(new Exception(msg));
                    }
                }
                catch (Exception e)
                {
                    AppUtils.logError(e);
                }
            }
        }

        return imagePath;
    }

    /**
     * Passes no failure callback, so a missing remote file just delivers null.
     */
    public void loadInto(String type, String fileName, int sample, Action1<Bitmap> onLoadFinished)
    {
        Observable<Bitmap> stream = this.downloadBitmap(type, fileName, sample, null);
        loader.execute(stream, onLoadFinished);
    }

    public void loadIntoWithProgress(String type, String fileName, int sample, ProgressBar progressBar, Action1<Bitmap> onLoadFinished)
    {
        Observable<Bitmap> stream = this.downloadBitmap(type, fileName, sample, null);
        loader.executeWithProgress(stream, progressBar, onLoadFinished);
    }

    /**
     * onFailure runs, after null has been delivered, only when the remote file is not found.
     */
    public void loadIntoWithFallback(String type, String fileName, int sample, ProgressBar progressBar, Action1<Bitmap> onLoadFinished, VoidCallback onFailure)
    {
        Observable<Bitmap> stream = this.downloadBitmap(type, fileName, sample, onFailure);
        loader.executeWithProgress(stream, progressBar, onLoadFinished);
    }
}
