/*
 * Tests collage backgrounds chosen from the built-in frame strip and from frames served by a local
 * stub server. The first test posts to the server's /index and stores the reply as app_data, so
 * the frames screen can list server frames. pick opens that screen, taps its second frame and
 * hands the result back to the editor, which records the frame URL in FrameStore. background reads
 * one pixel of the collage background to tell which frame is showing.
 */
package com.ixvivio.mixer.activities;

import static android.app.Activity.RESULT_OK;
import static com.ixvivio.mixer.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvivio.mixer.R;
import com.ixvivio.mixer.storage.FrameStore;
import com.squareup.picasso.PicassoProvider;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubserver.ConfigServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FramesTest {

    @Test
    public void framesFromStripAndServer() throws Exception {
        // Port 0 lets the system pick a free port, read back for the base URL.
        var server = ConfigServer.start(0);
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            var post = (HttpURLConnection) new URL(base + "/index").openConnection();
            post.setDoOutput(true);
            post.getOutputStream().write("token=t&package=com.ixvivio.mixer".getBytes());
            // Must be stored before the editor is built, so the frames screen reads the server's
            // list.
            RuntimeEnvironment.getApplication().getSharedPreferences("QuickFrameShared", 0).edit()
                    .putString("app_data", new String(post.getInputStream().readAllBytes())).commit();
            var college = college();
            RecyclerView strip = college.findViewById(R.id.thumb_recycler_view);
            college.findViewById(R.id.frameClick).performClick();
            // The strip fills asynchronously.
            waitFor(() -> strip.getChildCount() > 2);
            // Strip position 2 is expected to show the built-in image3 frame.
            int builtIn = BitmapFactory.decodeResource(college.getResources(), R.drawable.image3).getPixel(5, 5);
            strip.getChildAt(2).performClick();
            assertEquals(builtIn, background(college));

            String frame = base + "/files/frame2.png";
            int frameColor = BitmapFactory.decodeFile("stubs/stubserver/files/frame2.png").getPixel(5, 5);
            pick(college);
            // Choosing a server frame records its URL and shows that frame as the background.
            assertEquals(List.of(frame), new FrameStore(college).getAllFrameUrls());
            assertEquals(frameColor, background(college));

            // Two taps close and reopen the strip, which must then also offer the stored server
            // frame, at position 10.
            college.findViewById(R.id.frameClick).performClick();
            college.findViewById(R.id.frameClick).performClick();
            waitFor(() -> strip.getChildCount() > 2);
            strip.getChildAt(2).performClick();
            assertEquals(builtIn, background(college));
            strip.scrollToPosition(10);
            waitFor(() -> strip.findViewHolderForAdapterPosition(10) != null);
            strip.findViewHolderForAdapterPosition(10).itemView.performClick();
            // The stored frame's image loads asynchronously.
            waitFor(() -> background(college) == frameColor);

            pick(college);
            // Picking the same frame again must not store a second copy of its URL.
            assertEquals(List.of(frame), new FrameStore(college).getAllFrameUrls());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void resultBeforeStripAndOffline() throws Exception {
        var college = college();
        int before = background(college);
        // A frame result that arrives before the strip was ever opened must leave the background
        // unchanged.
        college.onActivityResult(5, RESULT_OK, new Intent().putExtra("frame", "f.png"));
        assertEquals(before, background(college));

        college.findViewById(R.id.frameClick).performClick();
        // Offline, asking for more frames must show a toast and start nothing.
        shadowOf(college.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        college.findViewById(R.id.more_frames).performClick();
        assertEquals("No internet connection. Turn on your internet, then try again.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(college).getNextStartedActivity());
    }

    static CollegeActivity college() {
        // Registers PicassoProvider so Picasso has a context for loading frame images.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollegeActivity.class)
                .putStringArrayListExtra("KEY_DATA_RESULT", new ArrayList<>());
        return Robolectric.buildActivity(CollegeActivity.class, intent).setup().get();
    }

    private static void pick(CollegeActivity college) throws Exception {
        college.findViewById(R.id.more_frames).performClick();
        var request = shadowOf(college).getNextStartedActivityForResult();
        var frames = Robolectric.buildActivity(FramesActivity.class, request.intent).setup().get();
        RecyclerView list = frames.findViewById(R.id.framesList);
        // The server's list is expected to hold three frames.
        waitFor(() -> list.getChildCount() == 3);
        list.getChildAt(1).findViewById(R.id.frameimage).performClick();
        // Tapping a frame finishes the frames screen, and its result code and intent are handed
        // back to the editor.
        waitFor(frames::isFinishing);
        shadowOf(college).receiveResult(request.intent, shadowOf(frames).getResultCode(), shadowOf(frames).getResultIntent());
    }

    private static int background(CollegeActivity college) {
        // The background must be a BitmapDrawable; pixel 5,5 is enough because each frame differs
        // there.
        return ((BitmapDrawable) college.collageView.getBackground()).getBitmap().getPixel(5, 5);
    }
}
