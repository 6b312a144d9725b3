/*
 * Robolectric tests, with native graphics at a fixed 360x640 dp xhdpi screen, that drive the
 * sticker flow of the collage editor from FramesTest.college(). Stickers are added from the strip,
 * then selected, moved and deleted by touch drags on the canvas. One more is then picked in
 * StickersActivity and returned as an activity result. Drawing the canvas to a bitmap checks the
 * final pixels. inEdit reads the private selection flag by reflection.
 */
package com.ixvivio.mixer.activities;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static com.ixvivio.mixer.TestSupport.touch;
import static com.ixvivio.mixer.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixvivio.mixer.R;
import com.ixvivio.mixer.sticker.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StickersTest {

    @Test
    public void stickersFromStripAndMore() throws Exception {
        var college = FramesTest.college();
        var canvas = college.canvasLayout;
        RecyclerView strip = college.findViewById(R.id.sticker_recycler_view);
        college.findViewById(R.id.stickerClick).performClick();
        waitFor(() -> strip.getChildCount() > 0);
        strip.getChildAt(0).performClick();
        strip.getChildAt(0).performClick();
        // Two taps add two StickerViews at indices 1 and 2; only the newest is in edit.
        var older = (StickerView) canvas.getChildAt(1);
        var newer = (StickerView) canvas.getChildAt(2);
        waitFor(() -> newer.getWidth() > 0);
        assertTrue(inEdit(newer));
        assertFalse(inEdit(older));

        int x = canvas.getWidth() / 2, y = canvas.getHeight() / 2;
        // Moves the selected newer sticker by (200, -250). The tap at the centre then hits the
        // older one, selects it and raises it to the last index.
        drag(canvas, x, y, 200, -250);
        drag(canvas, x, y, 0, 0);
        assertTrue(inEdit(older));
        assertFalse(inEdit(newer));
        assertSame(older, canvas.getChildAt(2));
        // delete handles: top-left corners of the 320 px stickers
        drag(canvas, x - 160, y - 160, 0, 0);
        assertEquals(2, canvas.getChildCount());
        // The newer sticker's corner is now at the centre plus (200 - 160, -250 - 160) = (40,
        // -410); tapping there selects it.
        drag(canvas, x + 40, y - 410, 0, 0);
        assertTrue(inEdit(newer));

        college.findViewById(R.id.more_stickers).performClick();
        var request = shadowOf(college).getNextStartedActivityForResult();
        var stickers = Robolectric.buildActivity(StickersActivity.class, request.intent).setup().get();
        TabLayout tabs = stickers.findViewById(R.id.my_tab_layout);
        String titles = "";
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles += tabs.getTabAt(i).getText() + " ";
        }
        // Tab titles in order, each followed by a space.
        assertEquals("heart love emoji flower ", titles);
        tabs.getTabAt(1).select();
        ViewPager pager = stickers.findViewById(R.id.my_viewpager);
        // The grid of the second page, "love", which was just selected.
        var grid = (GridView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
        waitFor(() -> grid.getChildCount() > 1);
        grid.getChildAt(1).findViewById(R.id.frameimage).performClick();
        assertTrue(stickers.isFinishing());
        var result = shadowOf(stickers).getResultIntent();
        // The expected file is the second entry of the "love" asset folder, matching grid child 1
        // that was clicked.
        String love = "love/" + college.getAssets().list("love")[1];
        assertEquals(love, result.getStringExtra("sname") + "/" + result.getStringExtra("sticker"));
        // Feeds StickersActivity's result back to the collage, which adds the sticker on top at
        // index 2.
        shadowOf(college).receiveResult(request.intent, shadowOf(stickers).getResultCode(), result);
        var added = (StickerView) canvas.getChildAt(2);
        waitFor(() -> added.getWidth() > 0);
        assertTrue(inEdit(added));
        Bitmap shot = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(shot));
        // The pixel at the canvas centre must equal pixel (32, 32) of the chosen asset, showing
        // that the new sticker is drawn over the centre.
        assertEquals(BitmapFactory.decodeStream(college.getAssets().open(love)).getPixel(32, 32), shot.getPixel(x, y));
    }

    /**
     * One down, one move and one up; a (0, 0) offset makes a plain tap at (x, y).
     */
    private static void drag(View canvas, float x, float y, float dx, float dy) {
        canvas.dispatchTouchEvent(touch(ACTION_DOWN, x, y));
        canvas.dispatchTouchEvent(touch(ACTION_MOVE, x + dx, y + dy));
        canvas.dispatchTouchEvent(touch(ACTION_UP, x + dx, y + dy));
    }

    private static boolean inEdit(StickerView sticker) throws Exception {
        var field = StickerView.class.getDeclaredField("inEdit");
        field.setAccessible(true);
        return field.getBoolean(sticker);
    }
}
