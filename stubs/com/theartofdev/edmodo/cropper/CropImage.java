// Stand-in for Android-Image-Cropper (not served by any registry here): starts CropImageActivity, which returns the picture uncropped.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * getActivityResult here wraps the intent's data Uri and gives null for a null intent, unlike the
 * library, which reads a parcelable result extra.
 */
public class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    public static ActivityResult getActivityResult(Intent data) {
        return data == null ? null : new ActivityResult(data.getData());
    }

    public static class ActivityBuilder {
        private final Uri uri;

        private ActivityBuilder(Uri uri) {
            this.uri = uri;
        }

        public void start(Activity activity) {
            activity.startActivityForResult(new Intent(activity, CropImageActivity.class).setData(uri), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static class ActivityResult {
        private final Uri uri;

        private ActivityResult(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
