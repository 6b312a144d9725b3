/*
 * Acts as the app's central access point for ads: one shared instance loads Audience Network and
 * AdMob banners, native ads and interstitials into containers supplied by callers. Each ad unit id
 * is read first from the QuickFrameShared preferences and falls back to a string resource when its
 * key is absent, so stored values override the built-in ids. The constructor also initializes the
 * Audience Network SDK, which is why getInstance runs before ads are built. A static counter paces
 * interstitials independently of which network shows them.
 */
package com.ixvivio.mixer.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.ixvivio.mixer.R;

import java.util.ArrayList;
import java.util.List;

public class AdManager {
    private static AdManager instance;
    /**
     * This is the context from the first getInstance call, and it is used for every view and ad
     * built here.
     */
    private final Context context;
    /**
     * counter and threshold are static, so interstitial pacing is shared by all callers rather
     * than kept per screen.
     */
    private static int counter = 0;
    /**
     * The value stays at 2 until the constructor replaces it with the stored ad_count value. Any
     * shouldShowInterstitial call made before getInstance uses this default.
     */
    private static int threshold = 2;
    private SharedPreferences preferences;

    private AdManager(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("QuickFrameShared", Context.MODE_PRIVATE);
        threshold = preferences.getInt("ad_count", threshold);
        AudienceNetworkAds.initialize(context);
        AudienceNetworkAds.isInAdsProcess(context);
    }

    // Returns true once the call counter reaches the threshold, then starts counting again
    public static boolean shouldShowInterstitial() {
        // With threshold 2, the first two calls raise counter to 1 and 2 and return false. The
        // third call finds 2 >= 2, resets counter and returns true, so one call in every threshold
        // + 1 succeeds. A threshold of 0 or less makes every call return true.
        if(counter >= threshold){
            counter = 0;
            return true;
        } else
            counter++;
        return false;
    }

    /**
     * Each call returns a new ad object that has not been loaded; loading and showing it are left
     * to the caller.
     */
    public InterstitialAd createInterstitialAd() {
        return new InterstitialAd(context, preferences.getString("fb_interstitial", context.getString(R.string.fb_interstitial_id)));
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        instance.finalize();
    }

    /**
     * Creates the instance lazily on first use. The context argument of every later call is
     * ignored.
     */
    public static AdManager getInstance(Context context){
        if(instance != null)
            return instance;
        instance = new AdManager(context);
        return instance;
    }

    public void loadFacebookBanner(final ViewGroup container) {
        // The banner view is attached before the request starts. Load results are only logged and
        // never change the container.
        AdView adView = new AdView(context,
                preferences.getString("fb_banner", context.getString(R.string.fb_banner_id)),
                AdSize.BANNER_HEIGHT_50);
        container.addView(adView);
        adView.loadAd();
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Fb Banner", "onError "+adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("Fb Banner", "onAdLoaded");
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.e("Fb Banner", "onAdClicked");

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.e("Fb Banner", "onLoggingImpression");

            }
        });
    }

    public void loadFacebookNativeAd(final ViewGroup container, final ImageView imageView) {
        final NativeAd nativeAd = new NativeAd(context, preferences.getString("fb_native", context.getString(R.string.fb_native_id)));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Native Error ", adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("Native ", "Loaded");

                // The caller's placeholder image is hidden only when this ad loads; on an error it
                // stays visible.
                if(imageView != null && (imageView.getVisibility() == View.VISIBLE)) {
                    imageView.setVisibility(View.GONE);
                }
                NativeAdBase loadedAd = nativeAd;
                // Only the ad object created in this call is rendered, so a callback for any other
                // ad is ignored.
                if (loadedAd != ad) {
                    return;
                }
                // Clears any earlier registration before the new layout is registered for
                // interaction at the end of this callback.
                loadedAd.unregisterView();

                // The view is inflated with attachToRoot false and then added, so each successful
                // load adds another ad view rather than replacing the container's content.
                View adView = LayoutInflater.from(context).inflate(R.layout.ad_fb_native, container, false);
                container.addView(adView);

                LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
                // The cast requires the root of ad_fb_native to be a NativeAdLayout; if it is not,
                // a ClassCastException is thrown here.
                AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, (NativeAdLayout) adView);
                adChoicesContainer.removeAllViews();
                adChoicesContainer.addView(adOptionsView, 0);

                MediaView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_sponsored_label);
                TextView nativeAdBody = adView.findViewById(R.id.native_ad_call_to_action);

                nativeAdTitle.setText(nativeAd.getAdvertiserName());
                nativeAdSocialContext.setText(nativeAd.getSponsoredTranslation());
                nativeAdBody.setText(nativeAd.getAdCallToAction());

                List<View> clickableViews = new ArrayList<>();
                // Only the native_ad_call_to_action view, which holds the call-to-action text, is
                // registered as clickable. The media and icon views are passed as asset views.
                clickableViews.add(nativeAdBody);
                nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }
        });

        nativeAd.loadAd();
    }

    public com.google.android.gms.ads.InterstitialAd loadAdmobInterstitial() {
        // AdMob loads asynchronously, so the ad returned here may not be ready to show yet.
        com.google.android.gms.ads.InterstitialAd interstitialAd = new com.google.android.gms.ads.InterstitialAd(context);
        interstitialAd.setAdUnitId(preferences.getString("admob_interstitial_id", context.getString(R.string.admob_interstitial_id)));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        return interstitialAd;
    }

    public void loadAdmobBanner(com.google.android.gms.ads.AdSize adSize, RelativeLayout container) {
        com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(context);
        adView.setAdSize(adSize);
        adView.setAdUnitId(preferences.getString("admob_banner_id", context.getString(R.string.admob_banner_id)));
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        container.addView(adView);
    }

    public void loadAdmobNativeAd(ViewGroup container, ImageView imageView) {
        AdLoader.Builder builder  = new AdLoader.Builder(context,
                preferences.getString("admob_native_advc_id", context.getString(R.string.admob_native_advc_id)));

        // Each loaded native ad replaces the container's content, unlike the Audience Network
        // path, which appends.
        builder.forUnifiedNativeAd(nativeAd -> {
            // Because the root is null, the layout params on the root of ad_admob_native are
            // dropped when the view is later added to the container.
            UnifiedNativeAdView adView =  (UnifiedNativeAdView) LayoutInflater.from(context).inflate(R.layout.ad_admob_native, null);
            populateAdmobNativeAd(nativeAd, adView);
            container.removeAllViews();
            container.addView(adView);
        });

        VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder();
        // Video assets in the native ad start muted.
        videoOptionsBuilder.setStartMuted(true);
        VideoOptions videoOptions    = videoOptionsBuilder.build();

        NativeAdOptions.Builder adOptionBuilder   = new NativeAdOptions.Builder();
        adOptionBuilder.setVideoOptions(videoOptions);
        builder.withNativeAdOptions(adOptionBuilder.build());

        AdLoader adLoader  = builder.withAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                Log.e("Failed", " To load native ad: " + i);
                // The placeholder is hidden whether loading fails or succeeds, so after an error
                // the container can be left empty. The argument i is the load error code.
                if(imageView != null && (imageView.getVisibility() == View.VISIBLE)) {
                    imageView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if(imageView != null && (imageView.getVisibility() == View.VISIBLE)) {
                    imageView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void populateAdmobNativeAd(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView adView) {
        // The asset views are registered on the UnifiedNativeAdView before setNativeAd is called
        // at the end, so the SDK knows which views make up the ad.
        adView.setMediaView((com.google.android.gms.ads.formats.MediaView) adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));

        ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());

        // A missing body is made INVISIBLE, which keeps its layout space, while a missing icon
        // below is made GONE, which collapses it.
        if (unifiedNativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());
        }

        if (unifiedNativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
        }

        if (unifiedNativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        // Called last, after every asset view has been set and filled.
        adView.setNativeAd(unifiedNativeAd);
    }
}
