package com.ixvivio.mixer;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class SettingsIntentUtils {

    /**
     * The app's details screen in the system settings, where its permissions can be turned on.
     */
    public static Intent getAppSettingsIntent(String packageName) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null));
    }
}
