/*
 * Reads the bundled data.json asset whole and returns it as a UTF-8 string, or null when opening
 * or reading fails.
 */
package com.ixvivio.mixer.storage;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DefaultAppData {

    public static String readAssetText(final Context context) {
        String json = null;
        try {
            InputStream inputStream = context.getAssets().open("data.json");
            // Read to the end: available() and one read may give less than the whole file.
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 only at end of stream, so chunks of up to 8192 bytes are appended
            // until the file is exhausted.
            for (int size; (size = inputStream.read(buffer)) != -1; ) {
                text.write(buffer, 0, size);
            }
            inputStream.close();
            json = text.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }

        return json;
    }
}
