/*
 * Gathers file helpers for saved collages: making a new file in a public Pictures album, sharing a
 * file or setting it as wallpaper, telling the media scanner about it, and copying picked content
 * into the cache. Shared files go out through the app's FileProvider with read permission granted,
 * so the receiving app can open them.
 */
package com.ixvivio.mixer.util;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /**
     * The folder of the public Pictures directory that holds the saved collages, e.g.
     * Pictures/Mixer for album "Mixer". It may not exist yet.
     */
    public static File getPublicDirectory(String album) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), album);
    }

    /**
     * A new, empty .jpg file in the album folder, which is created when missing.
     */
    public static File createImageFile(Context context, String album) throws IOException {
        File dir = getPublicDirectory(album);
        // When the folder cannot be made, the next line fails with an IOException.
        dir.mkdirs();
        // The album name and an underscore come before a generated part, as in Mixer_<digits>.jpg,
        // so files in the folder do not clash.
        return File.createTempFile(album + "_", ".jpg", dir);
    }

    public static void shareImage(Context context, String path) {
        // The path must lie in a folder the FileProvider is set up to share, or getUriForFile
        // throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "Share image"));
    }

    public static void setAsWallpaper(Context context, Uri uri) {
        try {
            // The Uri's path is decoded as a local file path; the toast shows only when setBitmap
            // returns without an IOException.
            WallpaperManager.getInstance(context).setBitmap(BitmapFactory.decodeFile(uri.getPath()));
            Toast.makeText(context, "Wallpaper set successfully.", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void notifyMediaScanner(Context context, String path) {
        // Asks the media scanner to index the new file, so it shows up in gallery apps.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }

    /**
     * Copies the content behind the Uri into a new file in the cache folder.
     */
    public static File copyUriToTempFile(Context context, Uri uri) throws IOException {
        // Each call makes a new file, as in photo_<digits>.jpg, so copies of several picks do not
        // overwrite one another.
        File file = File.createTempFile("photo_", ".jpg", context.getCacheDir());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB chunks until the stream ends; try-with-resources closes both streams
            // even when a read or write fails.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        return file;
    }
}
