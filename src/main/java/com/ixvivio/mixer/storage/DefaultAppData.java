package com.ixvivio.mixer.storage;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class DefaultAppData {

    public static String readAssetText(final Context context) {
        String json = null;
        try {
            InputStream inputStream = context.getAssets().open("data.json");
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }

        return json;
    }
}
