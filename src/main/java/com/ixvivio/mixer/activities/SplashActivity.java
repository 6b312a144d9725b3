/*
 * Startup screen that loads the app's remote configuration and then hands off to MainActivity.
 * When online, it fetches the configuration through a Retrofit service. When offline, it waits two
 * seconds and then uses the JSON cached in the "QuickFrameShared" preferences, or bundled default
 * text if nothing is cached. Either way the JSON string reaches parseAppData, which caches it and
 * runs LoadAppDataTask. That task copies ad ids, ad provider numbers, links and the app version
 * into preferences on a background thread and builds the related-app list. When it finishes,
 * MainActivity starts and the splash closes. A failed call, an error flag or an unreadable reply
 * hides the spinner and reveals a try-again view that repeats the fetch.
 */
package com.ixvivio.mixer.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.gson.Gson;

import com.ixvivio.mixer.NetworkUtils;
import com.ixvivio.mixer.R;
import com.ixvivio.mixer.api.ApiClient;
import com.ixvivio.mixer.api.ApiService;
import com.ixvivio.mixer.managers.AnalyticsManager;
import com.ixvivio.mixer.models.AlbumItem;
import com.ixvivio.mixer.storage.DefaultAppData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {

    private static final String logTag = SplashActivity.class.getSimpleName();
    /**
     * Opened in onCreate, which must happen before parseAppData or the task touch it.
     */
    private SharedPreferences prefs;

    /**
     * Shows the spinner and enqueues the request. Retrofit delivers both callbacks on the main
     * thread, so they can update views directly.
     */
    private void loadFromServer() {
        findViewById(R.id.loadProgressBar).setVisibility(View.VISIBLE);
        ApiService service = ApiClient.getClient().create(ApiService.class);
        service.fetchIndex("YOUR_API_KEY", getPackageName())
                .enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        if (response.body() != null) {
                            try {
                                // The body arrives as a generic Gson object tree. Re-serializing
                                // it gives one JSON string that org.json can read and that can be
                                // cached as is. Gson holds numbers as doubles, so 1 comes back as
                                // 1.0, which getInt still reads as 1.
                                String app_data = new Gson().toJson(response.body());
                                JSONObject apiResponse = new JSONObject(app_data);

                                // getBoolean throws when "error" is missing or not boolean, which
                                // falls into the catch below and offers the retry.
                                boolean error = apiResponse.getBoolean("error");
                                Log.e("TAG", " error-> " + error);
                                if (error) {
                                    Toast.makeText(SplashActivity.this, apiResponse.getString("msg"), Toast.LENGTH_SHORT).show();
                                    Log.e("TAG", "Server-> failed");
                                    findViewById(R.id.loadProgressBar).setVisibility(View.INVISIBLE);
                                    findViewById(R.id.try_again).setVisibility(View.VISIBLE);
                                } else {
                                    // Only a reply flagged error false is cached and parsed.
                                    parseAppData(app_data);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                findViewById(R.id.loadProgressBar).setVisibility(View.INVISIBLE);
                                findViewById(R.id.try_again).setVisibility(View.VISIBLE);
                            }
                        } else {
                            // An error status carries no body: offer the retry as for a failure.
                            findViewById(R.id.loadProgressBar).setVisibility(View.INVISIBLE);
                            findViewById(R.id.try_again).setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                        findViewById(R.id.loadProgressBar).setVisibility(View.INVISIBLE);
                        findViewById(R.id.try_again).setVisibility(View.VISIBLE);
                        Toast.makeText(SplashActivity.this, "Failed data from server, try again." + t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        // StickersActivity reads ad settings back from this same file name.
        prefs = getSharedPreferences("QuickFrameShared", MODE_PRIVATE);

        AnalyticsManager.getInstance(this).logSelectContent("SplashActivity Create");
        findViewById(R.id.loadProgressBar).setVisibility(View.VISIBLE);
        // The retry view hides itself, and loadFromServer shows the spinner again before
        // re-sending the request.
        findViewById(R.id.try_again).setOnClickListener(v -> {
            v.setVisibility(View.INVISIBLE);
            loadFromServer();
        });
        if (NetworkUtils.isNetworkAvailable(this)) {
            loadFromServer();
        } else {
            // Offline: fall back to cached data, or the bundled defaults
            new Handler().postDelayed(() -> {
                findViewById(R.id.loadProgressBar).setVisibility(View.INVISIBLE);
                parseAppData(prefs.getString("app_data", DefaultAppData.readAssetText(getApplicationContext())));
            }, 2000);
        }
    }

    /**
     * The string is cached before parsing, so a later offline start replays the last successful
     * reply even if parsing it fails partway.
     */
    private void parseAppData(String app_data) {
        prefs.edit().putString("app_data", app_data).apply();
        new LoadAppDataTask().execute(app_data);
    }


    /**
     * The task is an inner class so it can reach prefs, resources and the activity; the annotation
     * silences the lint warning about holding the activity.
     */
    @SuppressLint("StaticFieldLeak")
    class LoadAppDataTask extends AsyncTask<String, Void, Void> {
        /**
         * Filled on the background thread and read in onPostExecute. It stays empty when "data" is
         * an empty string or parsing stops before the related-app array.
         */
        ArrayList<AlbumItem> relatedApps = new ArrayList<>();

        @Override
        protected Void doInBackground(String... strings) {
            try {
                JSONObject jsonObject = new JSONObject(strings[0]);
                // "data" is read as text and re-parsed below as an object. An empty string skips
                // all parsing and storing, and leads straight to an empty launch.
                String app_details = jsonObject.getString("data");
                if (!app_details.equals("")) {
                    // url.related_app_path is required. If it is missing, a JSONException skips
                    // every preference write and the related list below.
                    String related_path = new JSONObject(app_details).getJSONObject("url").getString("related_app_path");

                    JSONObject AppSettings = new JSONObject(app_details).getJSONObject("AppSettings");
                    if (AppSettings != null) {
                        // For each optional id, isNull is true for a missing key or an explicit
                        // JSON null, and either case stores the bundled string resource instead.
                        // Some keys are renamed on storage: native_advance_id is saved as
                        // admob_native_advc_id, and fb_banner_id as fb_banner.
                        if (AppSettings.isNull("admob_banner_id"))
                            prefs.edit().putString("admob_banner_id", getResources().getString(R.string.admob_banner_id)).apply();
                        else
                            prefs.edit().putString("admob_banner_id", AppSettings.getString("admob_banner_id")).apply();
                        if (AppSettings.isNull("native_advance_id"))
                            prefs.edit().putString("admob_native_advc_id", getResources().getString(R.string.admob_native_advc_id)).apply();
                        else
                            prefs.edit().putString("admob_native_advc_id", AppSettings.getString("native_advance_id")).apply();
                        if (AppSettings.isNull("admob_interstitial_id"))
                            prefs.edit().putString("admob_interstitial_id", getResources().getString(R.string.admob_interstitial_id)).apply();
                        else
                            prefs.edit().putString("admob_interstitial_id", AppSettings.getString("admob_interstitial_id")).apply();

                        if (AppSettings.isNull("fb_banner_id"))
                            prefs.edit().putString("fb_banner", getResources().getString(R.string.fb_banner_id)).apply();
                        else
                            prefs.edit().putString("fb_banner", AppSettings.getString("fb_banner_id")).apply();
                        if (AppSettings.isNull("fb_native_id"))
                            prefs.edit().putString("fb_native", getResources().getString(R.string.fb_native_id)).apply();
                        else
                            prefs.edit().putString("fb_native", AppSettings.getString("fb_native_id")).apply();
                        if (AppSettings.isNull("fb_interstitial_id"))
                            prefs.edit().putString("fb_interstitial", getResources().getString(R.string.fb_interstitial_id)).apply();
                        else
                            prefs.edit().putString("fb_interstitial", AppSettings.getString("fb_interstitial_id")).apply();

                        // A missing provider number defaults to 1. For the banner provider,
                        // StickersActivity treats 1 and 2 as its two banner loaders.
                        if (AppSettings.isNull("interstitial_ad_provider"))
                            prefs.edit().putInt("interstitial_ad_provider", 1).apply();
                        else
                            prefs.edit().putInt("interstitial_ad_provider", AppSettings.getInt("interstitial_ad_provider")).apply();
                        if (AppSettings.isNull("banner_ad_provider"))
                            prefs.edit().putInt("banner_ad_provider", 1).apply();
                        else
                            prefs.edit().putInt("banner_ad_provider", AppSettings.getInt("banner_ad_provider")).apply();
                        if (AppSettings.isNull("native_ad_provider"))
                            prefs.edit().putInt("native_ad_provider", 1).apply();
                        else
                            prefs.edit().putInt("native_ad_provider", AppSettings.getInt("native_ad_provider")).apply();

                        // ad_count and app_more_link have no fallback. If either is missing, the
                        // exception skips the version and related-app parsing that follows.
                        prefs.edit().putInt("ad_count", AppSettings.getInt("ad_count")).apply();
                        prefs.edit().putString("app_more_url", AppSettings.getString("app_more_link")).apply();

                    }
                    JSONObject Applications = new JSONObject(app_details).getJSONObject("Applications");
                    if (Applications != null)
                        prefs.edit().putString("app_version", Applications.getString("version")).apply();

                    // Each logo name is appended to related_path, so "img/" with "a.png" gives
                    // "img/a.png". An empty related_path adds no entries at all. A missing name,
                    // logo or url aborts the loop but keeps the entries already added.
                    JSONArray RelatedApp = new JSONObject(app_details).getJSONArray("RelatedApp");
                    if (RelatedApp.length() > 0) {
                        for (int j = 0; j < RelatedApp.length(); j++) {
                            JSONObject Related_App = RelatedApp.getJSONObject(j);
                            if (!related_path.equals("")) {
                                relatedApps.add(new AlbumItem(
                                        Related_App.getString("name"),
                                        related_path + Related_App.getString("logo"),
                                        Related_App.getString("url")));
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // The exception is only logged. doInBackground still returns normally, so
                // onPostExecute launches MainActivity with whatever was collected.
                e.printStackTrace();
                Log.e(logTag, "doInBackground: " + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            findViewById(R.id.loadProgressBar).setVisibility(View.INVISIBLE);
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            // putParcelableArrayListExtra accepts only Parcelable elements, so AlbumItem must
            // remain Parcelable for this to compile.
            intent.putParcelableArrayListExtra("moreApps", relatedApps);
            // If MainActivity is already in the task, the activities above it are cleared and that
            // instance receives the intent instead of a new one being created.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            // Finishing removes the splash from the back stack, so Back from MainActivity does not
            // return here.
            finish();
        }
    }

}
