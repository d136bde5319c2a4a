/*
 * Prepares the system camera intent that writes a photo to a new JPEG in the public pictures
 * folder, and remembers that file's path. The caller launches the intent and reads
 * getCurrentPhotoPath when the camera returns. The activity may be destroyed while the camera
 * runs, so its onSaveInstanceState and onRestoreInstanceState must forward to this class to keep
 * the path.
 */
package cn.valririo.www.android_phone_pos.activity.setting.photopicker.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Takes a picture with the camera app into a new file of the pictures folder.
 */
public class CameraHelper {

    private static final String KEY_PHOTO_PATH = "cameraHelperPhotoPath";

    private final Context context;
    private String currentPhotoPath;

    public CameraHelper(Context context) {
        this.context = context;
    }

    public Intent createTakePictureIntent() throws IOException {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Fails early when no installed app handles image capture.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            throw new IOException("no camera app");
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // The name carries the time to the second, so two pictures taken within one second get the
        // same file name.
        String name = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + ".jpg";
        File photo = new File(dir, name);
        // The path is stored before the camera runs; the file itself is written only by the camera
        // app.
        currentPhotoPath = photo.getAbsolutePath();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        return intent;
    }

    public String getCurrentPhotoPath() {
        return currentPhotoPath;
    }

    public void onSaveInstanceState(Bundle outState) {
        // Nothing is saved until an intent has been created.
        if (outState != null && currentPhotoPath != null) {
            outState.putString(KEY_PHOTO_PATH, currentPhotoPath);
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_PHOTO_PATH)) {
            currentPhotoPath = savedInstanceState.getString(KEY_PHOTO_PATH);
        }
    }
}
