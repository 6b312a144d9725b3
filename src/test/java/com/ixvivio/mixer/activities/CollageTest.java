/*
 * Tests the collage editor, started with three solid-colour photos in its launch intent. start
 * waits until all three load, then takes CollageView's private images list by reflection, so tests
 * read each sticker's position, scale and angle directly. canvas is the view that takes touches
 * and is drawn. The tests cover drawing, a failed load, drag and pinch gestures, undo and saving.
 */
package com.ixvivio.mixer.activities;

import static android.view.MotionEvent.*;
import static com.ixvivio.mixer.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.*;
import android.os.*;
import android.view.*;

import com.ixvivio.mixer.R;
import com.ixvivio.mixer.collage.CollageView;
import com.ixvivio.mixer.sticker.ImageSticker;

import java.io.File;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CollageTest {
    CollegeActivity a;
    /**
     * The same list object the view uses, so additions and removals show here without reading the
     * field again.
     */
    List<ImageSticker> images;
    View canvas;
    // The editor starts with the first three; the fourth is added by drawsEachPhotoInSight.
    int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};

    @Before
    public void start() throws Exception {
        ArrayList<String> files = new ArrayList<>();
        for (int i = 0; i < 3; i++) files.add(photo(colors[i] + ".jpg", colors[i]).getPath());
        a = Robolectric.buildActivity(CollegeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CollegeActivity.class).putStringArrayListExtra("KEY_DATA_RESULT", files)).setup().get();
        waitFor(() -> a.collageView.getCountImage() == 3);
        java.lang.reflect.Field f = CollageView.class.getDeclaredField("images");
        f.setAccessible(true);
        images = (List<ImageSticker>) f.get(a.collageView);
        canvas = a.findViewById(R.id.photosortrView);
    }

    @Test
    public void drawsEachPhotoInSight() throws Exception {
        // A fourth photo starts a new round of places, beside the first.
        a.collageView.addImage(a, BitmapFactory.decodeFile(photo("4.jpg", colors[3]).getPath()));
        Bitmap shot = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(shot));
        // Each photo's centre shows its colour (JPEG quality 40: compared in steps of 64).
        for (int i = 0; i < 4; i++)
            assertEquals(colors[i] & 0xffc0c0c0, shot.getPixel((int) images.get(i).getX(), (int) images.get(i).getY()) & 0xffc0c0c0);
    }

    @Test
    public void failedLoadClosesItsDialog() {
        // Started with no extras, the photo list can't be read.
        Robolectric.buildActivity(CollegeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The loading dialog must be dismissed even when loading fails.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void dragMovesOnePinchScalesAndTurns() {
        ImageSticker p = images.get(0);
        float x = p.getX(), y = p.getY(), scale = p.getScaleX(), angle = p.getAngle();
        // Positions of the other two photos, to prove a gesture moves only the touched one.
        float[] others = others();
        // A single finger pressed on the photo's centre drags it by the final offset, 40 right and
        // 30 down.
        send(touch(ACTION_DOWN, x, y), touch(ACTION_MOVE, x + 20, y + 10), touch(ACTION_MOVE, x + 40, y + 30),
                touch(ACTION_UP, x + 40, y + 30));
        x += 40;
        y += 30;
        assertPhoto(x, y, scale, angle);
        assertArrayEquals(others, others(), 0);
        // Fingers 40 px apart across the photo become 80 px apart and upright: twice the size, a quarter turn.
        send(touch(ACTION_DOWN, x - 20, y), touch(ACTION_POINTER_DOWN, x - 20, y, x + 20, y),
                touch(ACTION_MOVE, x, y - 40, x, y + 40), touch(ACTION_POINTER_UP, x, y - 40, x, y + 40),
                touch(ACTION_UP, x, y - 40));
        // The centre stays at x, y because both fingers stay symmetric about it.
        assertPhoto(x, y, 2 * scale, angle + (float) Math.PI / 2);
    }

    @Test
    public void undoRemovesNewestThenToasts() {
        List<ImageSticker> first = new ArrayList<>(images.subList(0, 2));
        View undo = a.findViewById(R.id.undoClick);
        undo.performClick();
        assertEquals(first, images);
        undo.performClick();
        undo.performClick();
        // Two more undos empty the editor with no toast; only an undo on an empty editor shows
        // one.
        assertNull(ShadowToast.getLatestToast());
        undo.performClick();
        assertEquals(0, a.collageView.getCountImage());
        assertEquals("Please no select any images", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveWritesJpegAndOpensPreview() {
        // Saves through the same menu action id that a tap would send.
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_name));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), next.getComponent().getClassName());
        File file = new File(next.getStringExtra("filepath"));
        // The file must land in Pictures under a folder named after the app.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                a.getString(R.string.app_name)), file.getParentFile());
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Reads only the header, which is enough to check the type and size.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), o);
        assertEquals("image/jpeg", o.outMimeType);
        // The saved JPEG must match the drawing view's size exactly.
        assertEquals(canvas.getWidth() + "x" + canvas.getHeight(), o.outWidth + "x" + o.outHeight);
    }

    void send(MotionEvent... events) {
        for (MotionEvent e : events) canvas.dispatchTouchEvent(e);
    }

    float[] others() {
        return new float[]{images.get(1).getX(), images.get(1).getY(), images.get(2).getX(), images.get(2).getY()};
    }

    void assertPhoto(float x, float y, float scale, float angle) {
        ImageSticker p = images.get(0);
        // 0.01 allows for float rounding in the scale and angle maths.
        assertArrayEquals(new float[]{x, y, scale, angle}, new float[]{p.getX(), p.getY(), p.getScaleX(), p.getAngle()}, 0.01f);
    }
}
