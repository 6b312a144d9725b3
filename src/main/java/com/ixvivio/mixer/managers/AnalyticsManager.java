/*
 * Wraps Firebase Analytics in a lazily created singleton that logs content-selection events. One
 * shared Bundle is reused for every event, so each logSelectContent call overwrites the previous
 * select_content value before logging.
 */
package com.ixvivio.mixer.managers;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsManager {
    private static FirebaseAnalytics analytics;
    private static Bundle bundle;
    private static AnalyticsManager instance;

    private AnalyticsManager(Context context) {
        analytics  = FirebaseAnalytics.getInstance(context);
        bundle = new Bundle();
    }

    public  static  AnalyticsManager getInstance(Context context) {
        if(instance != null)
            return instance;
        instance  = new AnalyticsManager(context);
        return instance;
    }

    public void logSelectContent(String value) {
        bundle.putString("select_content", value);
        analytics.logEvent("select_content", bundle);
    }
}
