/*
 * Starts the camera app with a fresh cache file as its output and remembers that file's content
 * Uri, so the caller can read the picture once the result for request code 2 arrives. getCameraUri
 * returns null until an openCamera call gets past creating the file.
 */
package com.ixvivio.mixer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;

/**
 * Opens the camera for request code 2, which writes its picture to a new cache file shared
 * through the app's FileProvider.
 */
public class PhotoPicker {
    private final Activity activity;
    /**
     * Replaced by each openCamera call that creates its file; a failed call leaves the previous
     * value.
     */
    private Uri cameraUri;

    public PhotoPicker(Activity activity) {
        this.activity = activity;
    }

    public void openCamera() {
        try {
            File file = File.createTempFile("camera_", ".jpg", activity.getCacheDir());
            cameraUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            // Lets the camera app write into the file behind the shared Uri.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            activity.startActivityForResult(intent, 2);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Uri getCameraUri() {
        return cameraUri;
    }
}
