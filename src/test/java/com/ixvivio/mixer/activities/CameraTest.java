/*
 * Tests the editor's camera button: the permission request, the rationale dialog, the settings
 * offer after denial, and capture followed by cropping. start registers FileProvider and builds a
 * CollegeActivity with an empty photo list for each test. Helpers tap the button, answer the
 * latest dialog, feed permission results with request code 0, and read the capture intent's
 * request code and output URI.
 */
package com.ixvivio.mixer.activities;

import static android.Manifest.permission.CAMERA;
import static android.app.Activity.RESULT_OK;
import static android.content.DialogInterface.*;
import static android.content.pm.PackageManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.*;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.ixvivio.mixer.*;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.OutputStream;
import java.nio.file.Files;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraTest {
    CollegeActivity a;
    ShadowActivity s;

    @Before
    public void start() throws Exception {
        TestSupport.resetFileProvider();
        // No authority: the manifest's entry (grantUriPermissions, meta-data).
        Robolectric.setupContentProvider(FileProvider.class);
        a = Robolectric.buildActivity(CollegeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CollegeActivity.class).putStringArrayListExtra("KEY_DATA_RESULT", new ArrayList<>())).setup().get();
        s = shadowOf(a);
    }

    /**
     * Returns null when the tap only shows a dialog instead of starting anything.
     */
    Intent click() {
        a.findViewById(R.id.photoSelectClick).performClick();
        return s.getNextStartedActivity();
    }

    void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void requested() {
        assertEquals(0, s.getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{CAMERA}, s.getLastRequestedPermission().requestedPermissions);
    }

    void result(int granted) {
        // Calls the activity directly with request code 0, the code checked by requested.
        a.onRequestPermissionsResult(0, new String[]{CAMERA}, new int[]{granted});
    }

    @Test
    public void requestsPermission() {
        // The system's permission screen, not the camera.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", click().getAction());
        requested();
    }

    @Test
    public void rationaleFirst() {
        // With a rationale due, the tap must show an explanation dialog and request nothing until
        // its positive button is pressed.
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        assertNull(click());
        assertNull(s.getLastRequestedPermission());
        press(BUTTON_POSITIVE);
        requested();
    }

    @Test
    public void grantOpensCamera() {
        click();
        // Granted in the shadow first, so any self-check by the activity agrees with the result
        // passed next.
        s.grantPermissions(CAMERA);
        result(PERMISSION_GRANTED);
        Uri uri = output(camera());
        assertEquals("com.ixvivio.mixer.fileprovider", uri.getAuthority());
        assertTrue(uri.getPath(), uri.getPath().startsWith("/cache/camera_")); // file_paths.xml's name
    }

    @Test
    public void denialOffersSettings() {
        click();
        result(PERMISSION_DENIED);
        // After a denial nothing starts until the dialog's negative button opens this app's
        // details page in settings.
        assertNull(s.getNextStartedActivity());
        press(BUTTON_NEGATIVE);
        Intent settings = s.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:com.ixvivio.mixer"), settings.getData());
    }

    @Test
    public void photoIsCroppedAndAdded() throws Exception {
        // Granted up front, so the tap goes straight to the camera with no request.
        s.grantPermissions(CAMERA);
        a.findViewById(R.id.photoSelectClick).performClick();
        IntentForResult cam = camera();
        // Acts as the camera app by writing a yellow JPEG into the URI the activity supplied.
        try (OutputStream out = a.getContentResolver().openOutputStream(output(cam))) {
            Files.copy(TestSupport.photo("shot.jpg", Color.YELLOW).toPath(), out);
        }
        // Null data as from a real camera: the activity must read the photo from its own output
        // URI.
        s.receiveResult(cam.intent, RESULT_OK, null);

        IntentForResult crop = s.getNextStartedActivityForResult();
        // The crop request must reuse that same URI as its input.
        assertEquals(203, crop.requestCode);
        assertEquals(output(cam), crop.intent.getData());
        // Runs the real cropper on the request; it must finish with RESULT_OK and a result intent
        // that is handed back to the editor.
        ShadowActivity cropper = shadowOf(Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get());
        assertEquals(RESULT_OK, cropper.getResultCode());
        s.receiveResult(crop.intent, RESULT_OK, cropper.getResultIntent());
        assertEquals(1, a.collageView.getCountImage());
    }

    IntentForResult camera() {
        IntentForResult r = s.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, r.intent.getAction());
        assertEquals(2, r.requestCode);
        return r;
    }

    static Uri output(IntentForResult r) {
        return r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    }
}
