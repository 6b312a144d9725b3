/*
 * Builds a photo collage: paths passed in the launching intent under "KEY_DATA_RESULT" are
 * compressed and added to a CollageView inside canvasLayout, and more photos can come from the
 * camera through a crop screen. The user can set the collage background from built-in drawables or
 * frame URLs held by FrameStore, and lay StickerView overlays from bundled assets above the
 * collage. Saving renders canvasLayout to a JPEG and opens a preview. Results come back through
 * onActivityResult by request code: 1 and 2 for photos, the crop code, 5 for frames and 6 for
 * stickers. The "more" buttons and the menu items can be held back by an interstitial ad:
 * selectedId and the two showAdAfter flags record the pending action, and the ad's close callback
 * runs it.
 */
package com.ixvivio.mixer.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.ixvivio.mixer.NetworkUtils;
import com.ixvivio.mixer.PhotoPicker;
import com.ixvivio.mixer.R;
import com.ixvivio.mixer.SettingsIntentUtils;
import com.ixvivio.mixer.collage.CollageView;
import com.ixvivio.mixer.storage.FrameStore;
import com.ixvivio.mixer.managers.AdManager;
import com.ixvivio.mixer.managers.AnalyticsManager;
import com.ixvivio.mixer.sticker.StickerView;
import com.ixvivio.mixer.util.FileUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.theartofdev.edmodo.cropper.CropImage;

import id.zelory.compressor.Compressor;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Serves as the click listener for the six toolbar views registered in onCreate, and routes each
 * through onClick.
 */
public class CollegeActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The one sticker in edit mode, or null before the first sticker is added; setActiveSticker
     * and onSelect switch edit mode off on the old one before changing it.
     */
    private StickerView activeSticker;
    /**
     * Decoded once in onCreate, one entry per file in the "mixsticker" asset folder, in listing
     * order. If an asset fails to open, the loop stops and later entries stay null.
     */
    private Bitmap[] stickerBitmaps;

    private InterstitialAd facebookInterstitial;
    private com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    /**
     * Id of the last clicked view or menu item, or -1 before any. The ad close callbacks read it
     * to run the deferred action.
     */
    private int selectedId = -1;
    /**
     * Set when an interstitial is shown in place of a "more" button action, and cleared once that
     * action has run after the ad closes.
     */
    private boolean showAdAfterClick = false;
    /**
     * Same as showAdAfterClick, but for menu items. If both flags are set, the close callbacks run
     * only the click action, and this flag stays set.
     */
    private boolean showAdAfterMenu = false;

    /**
     * Each call creates and starts loading a fresh ad through AdManager. The dismiss listener
     * calls this again, so a dismissed ad is always replaced by a new one.
     */
    private void initFacebookInterstitial() {
        facebookInterstitial = AdManager.getInstance(this).createInterstitialAd();
        facebookInterstitial.loadAd();
        facebookInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Load the next ad, then continue the action that was deferred for this one.
                initFacebookInterstitial();
                if(showAdAfterClick && selectedId != -1){
                    handleMoreClick(selectedId);
                    showAdAfterClick = false;
                }else if(showAdAfterMenu && selectedId != -1){
                    handleMenuItem(selectedId);
                    showAdAfterMenu = false;
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
    }

    /**
     * Opened in onCreate from the "QuickFrameShared" file. "interstitial_ad_provider" and
     * "banner_ad_provider" pick the provider: 1 is AdMob, 2 is the Facebook ad library, and any
     * other value shows no ad.
     */
    private SharedPreferences prefs;

    /**
     * Uses request code 0, which onRequestPermissionsResult checks. When a rationale should be
     * shown, the request is made only from the dialog's OK button, so cancelling the dialog
     * requests nothing.
     */
    private void requestCameraPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CAMERA)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(true);
            builder.setMessage(getResources().getString(R.string.app_name) + " requires camera access to open camera and save your photos");
            builder.setPositiveButton("OK", new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int i) {
                    ActivityCompat.requestPermissions(CollegeActivity.this, new String[]{android.Manifest.permission.CAMERA}, 0);
                    di.dismiss();
                }
            });
            builder.show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, 0);
        }
    }

    /**
     * AdManager supplies the ad object. After each close, requestAdMobInterstitial loads a new
     * request into this same object.
     */
    private void initAdMobInterstitial() {
        adMobInterstitial = AdManager.getInstance(this).loadAdmobInterstitial();
        adMobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Load the next ad, then continue the action that was deferred for this one.
                requestAdMobInterstitial();
                if(showAdAfterClick && selectedId != -1){
                    handleMoreClick(selectedId);
                    showAdAfterClick = false;
                }else if(showAdAfterMenu && selectedId != -1){
                    handleMenuItem(selectedId);
                    showAdAfterMenu = false;
                }
            }
        });
    }

    /**
     * Needs adMobInterstitial to be set first by initAdMobInterstitial, and reuses that object for
     * the next ad.
     */
    private void requestAdMobInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        adMobInterstitial.loadAd(adRequest);
    }

    /**
     * The sticker and frame panels are shown one at a time. An open frame panel is closed first,
     * which also takes the active sticker out of edit mode.
     */
    private void toggleStickerPanel() {
        if (frameThumbLayout.getVisibility() == View.VISIBLE) {
            hideOverlays();
        }
        if (stickerLayout.getVisibility() == View.VISIBLE) {
            stickerLayout.setVisibility(View.GONE);
        } else {
            stickerLayout.setVisibility(View.VISIBLE);
            // The adapter is rebuilt on every open from stickerBitmaps, the asset stickers decoded
            // in onCreate.
            StickerAdapter adapter = new StickerAdapter(this, stickerBitmaps);
            // Stickers use their own recycler. thumbRecycler is kept for the frame strip.
            RecyclerView thumbRecycler = (RecyclerView) findViewById(R.id.sticker_recycler_view);
            thumbRecycler.setLayoutManager(new LinearLayoutManager(this,
                    LinearLayoutManager.HORIZONTAL, false));
            thumbRecycler.setAdapter(adapter);
        }
    }

    /**
     * Closes the overlays and ends sticker edit mode first, so the strip panels and the edit
     * handles are not in the captured image. It then writes a JPEG, asks the media scanner to
     * index it and opens the preview. A failure is logged and shown in a toast.
     */
    private void saveImage() {
        hideOverlays();
        try {
            File file = FileUtil.createImageFile(this, getString(R.string.app_name));

            // The capture includes everything in canvasLayout: the collage background, the photos
            // and every sticker view.
            Bitmap bitmap = captureCanvas();
            try (OutputStream fOut =   new FileOutputStream(file)) {
                // Quality 100 is the highest JPEG setting. The try-with-resources closes the
                // stream even if compress or flush throws.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.flush();
            }
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(file);
            mediaScanIntent.setData(contentUri);
            this.sendBroadcast(mediaScanIntent);

            Toast.makeText(CollegeActivity.this, "Saved image successfully.",
                    Toast.LENGTH_SHORT).show();
            // PreviewActivity receives the absolute path of the saved file under the "filepath"
            // extra.
            startActivity(new Intent(CollegeActivity.this, PreviewActivity.class)
                    .putExtra("filepath", file.getAbsolutePath()));

        }catch (Exception ex){
            ex.printStackTrace();
            Toast.makeText(CollegeActivity.this, "Failed to save image.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rebuilds the adapter on every open from FrameStore's list in reverse order. This is also
     * what first sets frameAdapter, which onActivityResult needs before it can add a frame from
     * request 5.
     */
    private void toggleFramePanel() {
        if (stickerLayout.getVisibility() == View.VISIBLE) {
            hideOverlays();
        }
        if (frameThumbLayout.getVisibility() == View.VISIBLE) {
            frameThumbLayout.setVisibility(View.GONE);
        } else {
            frameThumbLayout.setVisibility(View.VISIBLE);
            // Entries from getAllFrameUrls are passed to Picasso's load and to loadFrame.
            ArrayList<String> list = frameStore.getAllFrameUrls();
            Collections.reverse(list);
            frameAdapter = new FrameAdapter(list, this);
            LinearLayoutManager mLayoutManager
                    = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            thumbRecycler.setLayoutManager(mLayoutManager);
            thumbRecycler.setAdapter(frameAdapter);
        }
    }



    /**
     * The drawing cache is copied with createBitmap, so the returned bitmap stays valid after
     * destroyDrawingCache frees the cache. postInvalidate only schedules a redraw, and
     * buildDrawingCache draws the layout's current state.
     */
    private Bitmap captureCanvas() {
        canvasLayout.postInvalidate();
        canvasLayout.setDrawingCacheEnabled(true);
        canvasLayout.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(canvasLayout.getDrawingCache());
        canvasLayout.destroyDrawingCache();
        return bitmap;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request 1 returns the chosen image's URI in data. Request 2 is the camera, whose output
        // URI is taken from photoPicker instead of data. Both go to the crop screen, whose result
        // comes back under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        if (requestCode == 1
                && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                CropImage.activity(data.getData())
                        .start(this);
            }
        } else if (requestCode == 2
                && resultCode == Activity.RESULT_OK) {
            CropImage.activity(photoPicker.getCameraUri())
                    .start(this);
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE
                && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // The cropped URI is copied to a temp file because Compressor works on a File. At
                // quality 40 the bitmap is added to the collage, and if copying or compressing
                // throws, nothing is added.
                Uri resultUri = CropImage.getActivityResult(data).getUri();
                Bitmap bitmap = null;
                try {
                    File file = FileUtil.copyUriToTempFile(this, resultUri);
                    Compressor compressor = new Compressor(this);
                    compressor.setQuality(40);
                    bitmap = compressor.compressToBitmap(file);
                }catch (IOException ex){
                    ex.printStackTrace();
                    Toast.makeText(this, "Failed to add photo.", Toast.LENGTH_SHORT).show();
                }
                if (bitmap != null) {
                    collageView.addImage(this, bitmap);
                }
            }
        } else if (requestCode == 5 && resultCode == RESULT_OK) {
            if (data != null && data.hasExtra("frame")){
                if (frameAdapter != null) {
                    String filepath = data.getStringExtra("frame");
                    frameAdapter.addFrame(filepath);
                    loadFrame(filepath);
                }
            }
        } else if (requestCode == 6 && resultCode == RESULT_OK) {
            Bitmap sticker = null;
            if (data != null && data.hasExtra("sname") && data.hasExtra("sticker")) {
                String stickerCat = data.getStringExtra("sname");
                String stickerName = data.getStringExtra("sticker");
                InputStream is = null;
                try {
                    is = assetManager.open(stickerCat+"/"+stickerName);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (is != null) {
                    sticker = BitmapFactory.decodeStream(is);
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Adds the decoded bitmap as a new sticker and makes it the active one.
                    addSticker(sticker);
                }
            }
        }
    }

    /**
     * Thumbnail strip of frames. Positions 0 to defaultFrameIds.size()-1 are the built-in
     * drawables, and the rest index into frames, offset by that count. With 10 drawables and 3
     * frames, position 12 maps to frames.get(2).
     */
    class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {
        /**
         * Downloaded frame paths shown after the built-ins. addFrame appends to this same list.
         */
        private ArrayList<String> frames;
        final Context context;
        /**
         * Thumbnail size in pixels from dimension resources, cut to int when used.
         */
        private float thumbWidth, thumbHeight;
        /**
         * The thumbnail currently highlighted. Clicking another one clears this highlight first,
         * so only one is highlighted at a time.
         */
        private View selectedView;

        FrameAdapter(ArrayList<String> frames, Context context) {
            this.frames = frames;
            this.context = context;
            thumbWidth = context.getResources().getDimension(R.dimen._44sdp);
            thumbHeight = context.getResources().getDimension(R.dimen._64sdp);
        }

        class FrameViewHolder extends RecyclerView.ViewHolder {
            final ImageView thumbImage;

            FrameViewHolder(View itemView) {
                super(itemView);
                thumbImage = (ImageView) itemView.findViewById(R.id.framethumbimage);
            }
        }

        @Override
        public void onBindViewHolder(final FrameViewHolder holder, final int position) {
            // The built-in frame drawables come first, then the downloaded frames.
            if (position < defaultFrameIds.size()) {
                // Each bind decodes the full-size drawable, then scales it down to the exact
                // thumbnail size.
                holder.thumbImage.setImageBitmap(scaleBitmap(
                        BitmapFactory.decodeResource(getResources(), defaultFrameIds.get(position)),
                        (int) thumbWidth, (int) thumbHeight));
            } else {
                // Picasso fetches and resizes downloaded frames to the thumbnail size.
                RequestCreator reqCreator = Picasso.get().load(frames.get(position - defaultFrameIds.size()));
                reqCreator.resize((int) thumbWidth, (int) thumbHeight);
                reqCreator.into(holder.thumbImage);
            }

            // The click moves the highlight to this thumbnail and applies the frame. A built-in
            // frame sets a resource id, and a downloaded one loads through loadFrame. position is
            // fixed at bind time.
            holder.thumbImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectedView != null) {
                        selectedView.setBackgroundResource(R.color.transparent);
                    }
                    selectedView = holder.thumbImage;
                    selectedView.setBackgroundResource(R.color.select_color);
                    if (position < defaultFrameIds.size()) {
                        setFrameBackground(defaultFrameIds.get(position));
                    } else {
                        String frame = frames.get(position - defaultFrameIds.size());
                        loadFrame(frame);
                    }
                }
            });
        }

        @Override
        public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.frame_thum, parent, false);
            return new FrameViewHolder(v);
        }

        @Override
        public int getItemCount() {
            // With 10 built-ins and 3 downloaded frames this is 13.
            return frames.size() + defaultFrameIds.size();
        }

        /**
         * Appends at the end of the strip, then rebinds every item.
         */
        void addFrame(String frame) {
            frames.add(frame);
            notifyDataSetChanged();
        }

        /**
         * Uses separate x and y scales, so the source is stretched to fill the target and its
         * aspect ratio is not kept. For example, a 400x600 drawable drawn to 88x128 uses scales
         * 0.22 and about 0.213.
         */
        private Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {
            Bitmap output = Bitmap.createBitmap(wantedWidth, wantedHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Matrix m = new Matrix();
            m.setScale((float) wantedWidth / bitmap.getWidth(),
                    (float) wantedHeight / bitmap.getHeight());
            canvas.drawBitmap(bitmap, m, new Paint());
            return output;
        }
    }

    /**
     * Read each time the frame panel opens, to list the downloaded frames.
     */
    private FrameStore frameStore;
    /**
     * Filled in onCreate with ten drawables in strip order. The first also serves as the initial
     * collage background.
     */
    private ArrayList<Integer> defaultFrameIds;


    /**
     * Shown in onCreate while the passed photos are added. Only the stream's completion or error
     * callback dismisses it.
     */
    private ProgressDialog progressDialog;

    /**
     * Null until the frame panel is first opened.
     */
    private FrameAdapter frameAdapter;

    /**
     * Shows one thumbnail per sticker bitmap. Each click adds a new sticker, so clicking the same
     * thumbnail twice adds two stickers.
     */
    class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {
        private Bitmap[] stickers;
        private ImageView selectedView;

        StickerAdapter(Context context, Bitmap[] stickers) {
            this.stickers = stickers;
        }

        class StickerViewHolder extends RecyclerView.ViewHolder {
            final ImageView thumbImage;

            StickerViewHolder(View itemView) {
                super(itemView);
                thumbImage = (ImageView) itemView.findViewById(R.id.imgEffect);
            }
        }

        @Override
        public void onBindViewHolder(final StickerViewHolder holder, final int position) {
            if(stickers.length>0) {
                holder.thumbImage.setImageBitmap(stickers[position]);
            }

            holder.thumbImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectedView != null) {
                        selectedView.setBackgroundResource(R.color.transparent);
                    }
                    selectedView = holder.thumbImage;
                    selectedView.setBackgroundResource(R.color.select_color);
                    if(stickers.length>0) {
                        addSticker(stickers[position]);
                    }
                }
            });
        }

        @Override
        public StickerAdapter.StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.filters_thum, parent, false);
            return new StickerViewHolder(v);
        }

        @Override
        public int getItemCount() {
            return stickers.length;
        }
    }

    /**
     * Replaces the collage background with a built-in frame drawable.
     */
    private void setFrameBackground(int resource) {
        collageView.setBackgroundResource(resource);
    }

    /**
     * Removes only the last collage photo. Stickers are separate views and stay.
     */
    public void undoLastImage() {
        if (collageView.getCountImage() > 0) {
            collageView.removeLastImage();
        } else {
            Toast.makeText(this, "Please no select any images", Toast.LENGTH_SHORT).show();
        }
    }



    @Override
    public void onClick(View v) {
        selectedId = v.getId();
        switch (v.getId()) {
            case R.id.stickerClick:
                toggleStickerPanel();
                AnalyticsManager.getInstance(this).logSelectContent("CollegeActivity stickerClick");
                break;
            case R.id.frameClick:
                toggleFramePanel();
                AnalyticsManager.getInstance(this).logSelectContent("CollegeActivity frameClick");
                break;
            case R.id.photoSelectClick:
                hideOverlays();
                // The camera opens only when the permission is held. Otherwise a request is made,
                // and onRequestPermissionsResult opens the camera if it is granted.
                if (androidx.core.content.ContextCompat.checkSelfPermission(this,
                        android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestCameraPermission();
                } else {
                    photoPicker.openCamera();
                }
                AnalyticsManager.getInstance(this).logSelectContent("CollegeActivity photoSelectClick");
                break;
            case R.id.undoClick:
                hideOverlays();
                undoLastImage();
                AnalyticsManager.getInstance(this).logSelectContent("CollegeActivity undoClick");
                break;

            default:
                // The ad is shown only if it is loaded and AdManager.shouldShowInterstitial()
                // allows it. The return then puts off the action until the ad closes. If no ad is
                // ready, the action runs at once below.
                if(prefs.getInt("interstitial_ad_provider", 0) == 1 && prefs.getInt("interstitial_ad_provider", 0) != 0){
                    if(adMobInterstitial != null && adMobInterstitial.isLoaded()
                            && AdManager.shouldShowInterstitial()){
                        adMobInterstitial.show();
                        showAdAfterClick = true;
                        return;
                    }
                }else if(prefs.getInt("interstitial_ad_provider", 0) == 2 && prefs.getInt("interstitial_ad_provider", 0) != 0){
                    if(facebookInterstitial != null && facebookInterstitial.isAdLoaded()
                            && AdManager.shouldShowInterstitial()){
                        facebookInterstitial.show();
                        showAdAfterClick = true;
                        return;
                    }
                }
                handleMoreClick(selectedId);
                break;
        }
    }
    /**
     * Opens the camera, and supplies the camera output URI for request 2.
     */
    private PhotoPicker photoPicker;

    /**
     * Created in code and added to canvasLayout before any sticker, so stickers added later draw
     * above it.
     */
    CollageView collageView;

    /**
     * Set in onCreate and used again to open stickers returned by request 6.
     */
    private AssetManager assetManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_college);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // get a reference for the action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        prefs = getSharedPreferences("QuickFrameShared", MODE_PRIVATE);

        // Must exist before the first addSticker call, which adds to it.
        stickerViews = new ArrayList<>();
        frameStore = new FrameStore(this);
        frameThumbLayout = (LinearLayout) findViewById(R.id.framethumLayout);
        thumbRecycler = (RecyclerView) findViewById(R.id.thumb_recycler_view);

        stickerLayout = (LinearLayout) findViewById(R.id.stickerLayout);

        defaultFrameIds = new ArrayList<>();
        defaultFrameIds.add(R.drawable.image1);
        defaultFrameIds.add(R.drawable.image2);
        defaultFrameIds.add(R.drawable.image3);
        defaultFrameIds.add(R.drawable.image4);
        defaultFrameIds.add(R.drawable.image5);

        defaultFrameIds.add(R.drawable.image6);
        defaultFrameIds.add(R.drawable.image7);
        defaultFrameIds.add(R.drawable.image8);
        defaultFrameIds.add(R.drawable.image9);
        defaultFrameIds.add(R.drawable.image10);


        // Each sticker asset is opened, decoded and closed in turn on the main thread while the
        // activity is created.
        try {
            assetManager = getAssets();
            String[] path = assetManager.list("mixsticker");
            stickerBitmaps = new Bitmap[path.length];
            for (int i = 0; i < path.length; i++) {
                InputStream is = assetManager.open("mixsticker/" + path[i]);
                Log.d("path ", path[i]);
                stickerBitmaps[i] = BitmapFactory.decodeStream(is);
                is.close();
            }
        } catch (IOException e) {
            Log.e("IO Error ", e.getMessage());

        }

        photoPicker = new PhotoPicker(this);

        collageView = new CollageView(this);
        canvasLayout = (RelativeLayout) findViewById(R.id.photosortrView);
        canvasLayout.addView(collageView);
        // The starting background is image1, the first built-in frame.
        collageView.setBackgroundResource(R.drawable.image1);

        // This dialog cannot be cancelled by the user. It is dismissed in the stream's completion
        // and error callbacks.
        progressDialog = ProgressDialog.show(CollegeActivity.this,
                "Please Wait a moment",
                "Loading photos...", true, false);

        // Emit each selected photo file and add it to the collage.
        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> emitter) {
                // Each path in the list is sent as a File. A missing or empty list completes at
                // once, which dismisses the progress dialog.
                ArrayList<String> files = getIntent()
                        .getExtras().getStringArrayList("KEY_DATA_RESULT");
                if(files != null && !files.isEmpty()) {
                    for (int index = 0; index < files.size(); index++) {
                        emitter.onNext(new File(files.get(index)));
                    }
                }
                emitter.onComplete();
        }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<File>() {
            @Override
            public void onNext(File file) {
                try {
                    Compressor compressor = new Compressor(getApplicationContext());
                    compressor.setQuality(40);
                    // A file that fails to compress is skipped with a stack trace, and the
                    // remaining files are still added.
                    collageView.addImage(getApplicationContext(), compressor.compressToBitmap(file));
                }catch (IOException ex){
                    ex.printStackTrace();
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                if(progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onComplete() {
                if(progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });

        // All six views share onClick. more_frames and more_stickers reach its default branch.
        findViewById(R.id.photoSelectClick).setOnClickListener(this);
        findViewById(R.id.frameClick).setOnClickListener(this);
        findViewById(R.id.stickerClick).setOnClickListener(this);
        findViewById(R.id.undoClick).setOnClickListener(this);
        findViewById(R.id.more_frames).setOnClickListener(this);
        findViewById(R.id.more_stickers).setOnClickListener(this);

        // Ads are set up only when the network is available at creation. Otherwise the
        // interstitial fields stay null, and the null checks in onClick and onOptionsItemSelected
        // skip the ad.
        if(NetworkUtils.isNetworkAvailable(this)) {
            if(prefs.getInt("interstitial_ad_provider", 0) == 1
                    && prefs.getInt("interstitial_ad_provider", 0) != 0){
                initAdMobInterstitial();
            }else if(prefs.getInt("interstitial_ad_provider", 0) == 2
                    && prefs.getInt("interstitial_ad_provider", 0) != 0){
                initFacebookInterstitial();
            }
            if(prefs.getInt("banner_ad_provider", 0) == 1
                    && prefs.getInt("banner_ad_provider", 0) != 0){
                AdManager.getInstance(this).loadAdmobBanner(AdSize.SMART_BANNER,
                        ((RelativeLayout)findViewById(R.id.banner_ad_container)));
            }else if(prefs.getInt("banner_ad_provider", 0) == 2
                    && prefs.getInt("banner_ad_provider", 0) != 0){
                AdManager.getInstance(this).loadFacebookBanner(
                        ((ViewGroup)findViewById(R.id.banner_ad_container)));
            }
        }

        AnalyticsManager.getInstance(this).logSelectContent("CollegeActivity Create");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit, menu);
        return true;
    }

    /**
     * Uses the same ad gate as onClick, for every menu item including home. When an ad is shown,
     * it returns true and the item is handled after the ad closes.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        selectedId = item.getItemId();
        if(prefs.getInt("interstitial_ad_provider", 0) == 1
                && prefs.getInt("interstitial_ad_provider", 0) != 0){
            if(adMobInterstitial != null && adMobInterstitial.isLoaded()
                    && AdManager.shouldShowInterstitial()){
                adMobInterstitial.show();
                showAdAfterMenu = true;
                return true;
            }
        }else if(prefs.getInt("interstitial_ad_provider", 0) == 2
                && prefs.getInt("interstitial_ad_provider", 0) != 0){
            if(facebookInterstitial != null && facebookInterstitial.isAdLoaded()
                    && AdManager.shouldShowInterstitial()){
                facebookInterstitial.show();
                showAdAfterMenu = true;
                return true;
            }
        }
        // Handles the item directly, then still returns the superclass result.
        handleMenuItem(selectedId);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 0 matches requestCameraPermission. The camera opens only for exactly one result
        // that was granted.
        if (requestCode == 0) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                photoPicker.openCamera();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Could not load photo");
                builder.setCancelable(true);
                builder.setMessage(getResources().getString(R.string.app_name) + "  doesn't work" +
                        " without access of camera to your photos. Please turn it on in settings > App permission.");
                builder.setPositiveButton("OK", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int i) {
                        di.dismiss();
                    }
                });
                builder.setNegativeButton("Give Permission", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int i) {
                        // Opens this app's system settings page, where the permission can be
                        // turned on.
                        startActivity(SettingsIntentUtils.getAppSettingsIntent(getPackageName()));
                        di.dismiss();
                    }
                });
                builder.show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Holds the collage and every sticker view, and is the view captureCanvas renders.
     */
    RelativeLayout canvasLayout;



    private LinearLayout stickerLayout, frameThumbLayout;
    /**
     * Frame strip recycler only, set up again each time the frame panel opens.
     */
    private RecyclerView thumbRecycler;

    /**
     * Back closes the frame panel first, then the sticker panel, and leaves the activity only when
     * neither is open.
     */
    @Override
    public void onBackPressed() {
        if(frameThumbLayout.getVisibility() == View.VISIBLE){
            frameThumbLayout.setVisibility(View.GONE);
        }else if(stickerLayout.getVisibility() == View.VISIBLE){
            stickerLayout.setVisibility(View.GONE);
        }else{
            super.onBackPressed();
        }
    }


    /**
     * Besides hiding both panels, this takes the active sticker out of edit mode, so its edit
     * handles are not shown.
     */
    public void hideOverlays(){
        if (frameThumbLayout.getVisibility() == View.VISIBLE) {
            frameThumbLayout.setVisibility(View.GONE);
        }
        if (stickerLayout.getVisibility() == View.VISIBLE) {
            stickerLayout.setVisibility(View.GONE);
        }
        if(activeSticker != null){
            activeSticker.setInEdit(false);
        }
    }

    /**
     * Request codes 5 and 6 match the branches in onActivityResult. Only the frames screen
     * requires a network connection.
     */
    private void handleMoreClick(int resId){
        switch (resId) {
            case R.id.more_frames:
                AnalyticsManager.getInstance(this).logSelectContent("CollegeActivity more_frames");
                if(NetworkUtils.isNetworkAvailable(this)) {
                    startActivityForResult(new Intent(CollegeActivity.this, FramesActivity.class), 5);
                }else{
                    Toast.makeText(this, "No internet connection. Turn on your internet, then try again."
                            , Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.more_stickers:
                AnalyticsManager.getInstance(this).logSelectContent("CollegeActivity more_stickers");
                startActivityForResult(new Intent(CollegeActivity.this, StickersActivity.class), 6);
                break;
            default:
                break;
        }
    }

    /**
     * Home finishes the activity and action_name saves the collage. Any other id does nothing
     * here.
     */
    public void handleMenuItem(int id){
        switch (id){
            case android.R.id.home:
                finish();
                break;
            case R.id.action_name:
                saveImage();
                break;
        }
    }

    /**
     * Picasso holds its Target weakly, so this one is kept in frameTarget until it loads. A load
     * failure leaves the current background unchanged.
     */
    private void loadFrame(final String path) {
        // Assigning the target to frameTarget inside the call keeps a strong reference until
        // Picasso delivers the bitmap.
        Picasso.get().load(path).into(frameTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // The loaded bitmap replaces the collage background, wrapped with this activity's
                // resources.
                collageView.setBackground(new BitmapDrawable(getResources(), bitmap));
            }

            @Override
            public void onPrepareLoad(Drawable errorDrawable) {

            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {

            }
        });
    }


    private Target frameTarget;

    /**
     * Stickers in the order they were added, which onMoveToTop rearranges. onRemove takes an entry
     * out.
     */
    private ArrayList<View> stickerViews;

    /**
     * Each sticker is a full-size overlay added above everything already in canvasLayout. It is
     * then tracked in stickerViews and becomes the one in edit mode.
     */
    private void addSticker(Bitmap bitmap){
        final StickerView sticker = new StickerView(CollegeActivity.this);
        sticker.setBitmap(bitmap);
        sticker.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onRemove() {
                stickerViews.remove(sticker);
                canvasLayout.removeView(sticker);
            }

            @Override
            public void onSelect(StickerView sticker) {
                // The previous sticker leaves edit mode, and the chosen one enters it and is
                // raised above the other views in canvasLayout.
                activeSticker.setInEdit(false);
                activeSticker = sticker;
                activeSticker.setInEdit(true);
                activeSticker.bringToFront();
            }

            @Override
            public void onMoveToTop(StickerView sticker) {
                // Moves the sticker to the end of stickerViews, or does nothing if it is already
                // last. For example, [A, B, C] with A becomes [B, C, A]. Only the list changes
                // here.
                int position = stickerViews.indexOf(sticker);
                if (position == stickerViews.size() - 1) {
                    return;
                }
                StickerView sticker2 = (StickerView) stickerViews.remove(position);
                stickerViews.add(stickerViews.size(), sticker2);
            }
        });
        canvasLayout.addView(sticker, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        stickerViews.add(sticker);
        setActiveSticker(sticker);
    }
    /**
     * The null check covers the first sticker, when no sticker is active yet.
     */
    private void setActiveSticker(StickerView view) {
        if(activeSticker != null) {
            activeSticker.setInEdit(false);
        }
        activeSticker = view;
        activeSticker.setInEdit(true);
    }
}
