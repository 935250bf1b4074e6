/*
 * Gets an image from the camera or the gallery through startActivityForResult. When the host
 * activity forwards its onActivityResult arguments to handleUserAction, the image is decoded,
 * written as JPEG to photo.jpg in the app's files directory, shown in the given ImageView, and its
 * file path is passed to the listener. The request codes tell the two sources apart, and any other
 * code is ignored, so the host can forward every result.
 */
package com.zentetor.lst.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PhotoHelper {
    public interface PhotoHelperListener {
        void OnPhotoHelperImageDone(String path);
    }

    /**
     * The host's own request codes must differ from these, because handleUserAction treats any
     * result carrying them as a photo.
     */
    private static final int TAKE_PHOTO = 2001;
    private static final int PICK_PICTURE = 2002;

    private final ImageView imageView;
    private final PhotoHelperListener listener;

    public PhotoHelper(ImageView imageView, PhotoHelperListener listener) {
        this.imageView = imageView;
        this.listener = listener;
    }

    public void takePhoto(Activity activity) {
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
    }

    public void selectPictureFromAlbum(Activity activity) {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PICTURE);
    }

    public void handleUserAction(Activity activity, int requestCode, int resultCode, Intent data) {
        // A cancelled action or a result without data does nothing, and the listener is not
        // called.
        if (resultCode != Activity.RESULT_OK || data == null) return;
        try {
            Bitmap bitmap;
            if (requestCode == TAKE_PHOTO) {
                // When no output URI is given, the camera returns only a small bitmap in the data
                // extra, so that bitmap is what gets saved.
                bitmap = (Bitmap) data.getExtras().get("data");
            } else if (requestCode == PICK_PICTURE) {
                InputStream in = activity.getContentResolver().openInputStream(data.getData());
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } else {
                return;
            }
            // Every image overwrites the same file, so the path passed on always names the latest
            // one.
            File file = new File(activity.getFilesDir(), "photo.jpg");
            FileOutputStream out = new FileOutputStream(file);
            // The image is recompressed as JPEG at quality 90, whatever its source format.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            imageView.setImageBitmap(bitmap);
            // The listener is called last, after the stream is closed, so the path it receives
            // refers to a fully written file.
            listener.OnPhotoHelperImageDone(file.getPath());
        } catch (IOException e) {
            // An unreadable stream or a failed write shows a toast and skips both the preview and
            // the listener.
            Utils.showToastMessage(activity, "照片读取失败");
        }
    }
}
