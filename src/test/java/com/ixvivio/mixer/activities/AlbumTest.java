/*
 * Tests the album grid and the single-photo preview against real JPEG files in the public
 * Pictures/Mixer folder. save writes solid-colour photos, album launches the grid and waits until
 * loading ends, and tap opens one entry in the pager side of the ViewSwitcher. The delete helper
 * answers the confirmation dialog, shows compares a drawn pixel with the file, and
 * shareAndWallpaper checks the share intent and the wallpaper bitmap. Each test moves between grid
 * and pager through back, home and delete, then checks the title, the shown child and the file on
 * disk.
 */
package com.ixvivio.mixer.activities;

import static android.app.WallpaperManager.FLAG_SYSTEM;
import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.ixvivio.mixer.TestSupport.photo;
import static com.ixvivio.mixer.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.ixvivio.mixer.R;
import com.ixvivio.mixer.TestSupport;
import com.ixvivio.mixer.util.FileUtil;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AlbumTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetFileProvider();
        // As on a device, the shared external storage holds the public Pictures folder.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
    }

    /**
     * Photo i gets 0xc0 in one channel: i=0 gives 0xff0000c0, i=1 gives 0xff00c000, i=2 gives
     * 0xffc00000, so neighbouring photos differ. n must be at least 1, since the path of the last
     * file written is returned.
     */
    private String save(int n) throws Exception {
        File dir = FileUtil.getPublicDirectory("Mixer"), file = null;
        dir.mkdirs();
        for (int i = 0; i < n; i++) {
            photo(i + ".jpg", 0xff000000 | 0xc0 << 8 * i).renameTo(file = new File(dir, i + ".jpg"));
        }
        return file.getPath();
    }

    private ViewAlbumActivity album() throws Exception {
        ViewAlbumActivity a = Robolectric.buildActivity(ViewAlbumActivity.class).setup().get();
        // The grid is only ready once the progress bar is no longer visible.
        waitFor(() -> a.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
        return a;
    }

    private ViewSwitcher tap(Activity a, int position) throws Exception {
        GridView grid = a.findViewById(R.id.gridview);
        // Waits until the grid has laid out a child at the position, since performItemClick needs
        // that view.
        waitFor(() -> grid.getChildCount() > position);
        grid.performItemClick(grid.getChildAt(position), position, position);
        waitFor(() -> ((ViewPager) a.findViewById(R.id.pager)).getChildCount() > 0);
        return a.findViewById(R.id.ViewSwitcher);
    }

    private void delete(Activity a, int button) {
        a.findViewById(R.id.deleteClick).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Runs the work posted by the dialog button before the caller checks files or screens.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void shows(View v, String path) {
        Bitmap shot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(shot));
        // Photos are a single colour, so any file pixel must match the centre of the drawn view.
        assertEquals(BitmapFactory.decodeFile(path).getPixel(9, 9), shot.getPixel(v.getWidth() / 2, v.getHeight() / 2));
    }

    private void shareAndWallpaper(Activity a, String path) {
        a.findViewById(R.id.shareClick).performClick();
        // The share tap starts a chooser, and the SEND intent is wrapped inside it as
        // EXTRA_INTENT.
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString()
                .matches("content://com.ixvivio.mixer.fileprovider/.*/Pictures/Mixer/" + new File(path).getName()));
        a.findViewById(R.id.wallpaperClick).performClick();
        // The system wallpaper must be exactly the decoded file, pixel for pixel.
        assertTrue(BitmapFactory.decodeFile(path).sameAs(shadowOf(WallpaperManager.getInstance(a)).getBitmap(FLAG_SYSTEM)));
    }

    @Test
    public void browseShareWallpaperDeleteBack() throws Exception {
        save(3);
        ViewAlbumActivity a = album();
        GridView grid = a.findViewById(R.id.gridview);
        waitFor(() -> grid.getChildCount() == 3);
        assertEquals(View.GONE, a.findViewById(R.id.txtnoimage).getVisibility());
        // Read before the tap, because the middle photo is the one deleted later.
        String path = (String) grid.getItemAtPosition(1);
        ViewSwitcher switcher = tap(a, 1);
        ViewPager pager = a.findViewById(R.id.pager);
        // Child 1 is the pager side; child 0 is the grid.
        assertEquals(1, switcher.getDisplayedChild());
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Preview Image", a.getSupportActionBar().getTitle());
        shows(switcher, path);
        shareAndWallpaper(a, path);
        delete(a, BUTTON_POSITIVE);
        assertFalse(new File(path).exists());
        // Deleting the shown photo must update the pager adapter and the grid in place, from 3
        // entries to 2.
        assertEquals(2, pager.getAdapter().getCount());
        assertNotEquals(path, grid.getItemAtPosition(1));
        // Back from the pager returns to the grid rather than finishing; home from the grid then
        // finishes.
        a.onBackPressed();
        assertEquals(0, switcher.getDisplayedChild());
        assertEquals("My Album", a.getSupportActionBar().getTitle());
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertTrue(a.isFinishing());
    }

    @Test
    public void deleteLastShowsEmptyText() throws Exception {
        String path = save(1);
        ViewAlbumActivity a = album();
        ViewSwitcher switcher = tap(a, 0);
        // In the pager, home also returns to the grid instead of closing the screen.
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertEquals(0, switcher.getDisplayedChild());
        tap(a, 0);
        delete(a, BUTTON_NEGATIVE);
        assertTrue(new File(path).exists());
        // Deleting the only photo leaves the grid showing, with the empty-album text visible.
        delete(a, BUTTON_POSITIVE);
        assertEquals(0, switcher.getDisplayedChild());
        assertEquals(View.VISIBLE, a.findViewById(R.id.txtnoimage).getVisibility());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void noPicturesShowsEmptyText() throws Exception {
        assertEquals(View.VISIBLE, album().findViewById(R.id.txtnoimage).getVisibility());
    }

    @Test
    public void previewShareWallpaperDelete() throws Exception {
        String path = save(1);
        // The preview screen opens one file given by the filepath extra.
        PreviewActivity a = Robolectric.buildActivity(PreviewActivity.class,
                new Intent().putExtra("filepath", path)).setup().get();
        shows(a.findViewById(R.id.albumimageview), path);
        shareAndWallpaper(a, path);
        delete(a, BUTTON_NEGATIVE);
        assertTrue(new File(path).exists());
        // Cancelling keeps both the file and the screen; confirming deletes the file and finishes.
        assertFalse(a.isFinishing());
        delete(a, BUTTON_POSITIVE);
        assertFalse(new File(path).exists());
        assertTrue(a.isFinishing());
    }
}
