/*
 * Shows the images in the app's public album directory as an animated grid, with a swipeable
 * full-screen preview of any one of them. onCreate builds a grid adapter and a pager adapter that
 * both read the shared photoPaths list, then starts LoadImagesTask, which lists the directory off
 * the UI thread and hands each path back to the UI thread. Tapping a cell flips the ViewSwitcher
 * to the pager at that index, and previewMode records which child is showing so that back and Up
 * can return to the grid. The share, wallpaper and delete buttons act on the pager's current page,
 * and delete refreshes both adapters. A banner ad is loaded when the network is available.
 */
package com.ixvivio.mixer.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.ixvivio.mixer.NetworkUtils;
import com.ixvivio.mixer.R;
import com.ixvivio.mixer.managers.AdManager;
import com.ixvivio.mixer.managers.AnalyticsManager;
import com.ixvivio.mixer.util.FileUtil;
import com.twotoasters.jazzylistview.JazzyGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ViewAlbumActivity extends AppCompatActivity
        implements View.OnClickListener {

    /**
     * Single list read by both adapters, so index i in the grid and page i in the pager are the
     * same path; it is only changed on the UI thread: filled by onProgressUpdate, shortened by the
     * delete dialog and emptied in onDestroy.
     */
    private List<String> photoPaths;
    private PagerImageAdapter pagerAdapter;
    private GridImageAdapter mAdapter;
    private LoadImagesTask loadImagesTask;
    private ViewPager viewPager;
    private ViewSwitcher viewSwitcher;
    /**
     * Set from the pager when delete is tapped and read later by the dialog's Yes handler;
     * instantiateItem also writes it with the position of the page it builds.
     */
    private int currentIndex;
    /**
     * True while the ViewSwitcher shows the pager; back and Up read it to choose between returning
     * to the grid and leaving.
     */
    private boolean previewMode = false;

    @Override
    public void onBackPressed() {
        // In preview, back returns to the grid instead of closing; showNext entered the pager, so
        // showPrevious leaves it.
        if (previewMode) {
            setActionBarTitle("My Album");
            viewSwitcher.showPrevious();
            previewMode = false;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shareClick:
                FileUtil.shareImage(this, photoPaths.get(viewPager.getCurrentItem()));
                break;
            case R.id.wallpaperClick:
                FileUtil.setAsWallpaper(this, Uri.parse(photoPaths.get(viewPager.getCurrentItem())));
                break;
            case R.id.deleteClick:
                // Kept in a field because the removal happens later, in the dialog callback.
                currentIndex = viewPager.getCurrentItem();
                showDeleteDialog(this, photoPaths.get(currentIndex));
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_viewfile);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        SharedPreferences prefs = getSharedPreferences("QuickFrameShared", Context.MODE_PRIVATE);
        viewSwitcher = (ViewSwitcher) findViewById(R.id.ViewSwitcher);
        findViewById(R.id.shareClick).setOnClickListener(this);
        findViewById(R.id.wallpaperClick).setOnClickListener(this);
        findViewById(R.id.deleteClick).setOnClickListener(this);

        // Created before either adapter, since both read it in getCount.
        photoPaths = new ArrayList<>();
        JazzyGridView gridView = (JazzyGridView) findViewById(R.id.gridview);
        gridView.setTransitionEffect(1);
        mAdapter = new GridImageAdapter(this);
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The adapter is attached on each opening rather than once, so the pager reads the
                // list as it stands now; tapping the fourth cell then jumps to position 3.
                viewSwitcher.showNext();
                viewPager.setAdapter(pagerAdapter);
                viewPager.setCurrentItem(position);
                previewMode = true;
                setActionBarTitle("Preview Image");
            }
        });
        viewPager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new PagerImageAdapter(getApplicationContext());
        // Stays visible until LoadImagesTask's onPostExecute hides it.
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        loadImagesTask = new LoadImagesTask();
        loadImagesTask.execute();

        if (NetworkUtils.isNetworkAvailable(this)) {
            // A stored value of 1 loads an AdMob banner, 2 a Facebook banner, and any other value,
            // including the default 0, loads none.
            if (prefs.getInt("banner_ad_provider", 0)==1 && prefs.getInt("banner_ad_provider", 0)!=0){
                AdManager.getInstance(this).loadAdmobBanner(com.google.android.gms.ads.AdSize.SMART_BANNER, (RelativeLayout) findViewById(R.id.banner_ad_container));
            } else if (prefs.getInt("banner_ad_provider", 0)==2 && prefs.getInt("banner_ad_provider", 0)!=0) {
                AdManager.getInstance(this).loadFacebookBanner((ViewGroup) findViewById(R.id.banner_ad_container));
            }
            // Logged only when the network check passes.
            AnalyticsManager.getInstance(this).logSelectContent("ViewAlbum Activity onCreate");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pagerAdapter=null;
        // cancel(true) interrupts the background loop, and a cancelled AsyncTask skips
        // onPostExecute.
        loadImagesTask.cancel(true);
        // Empties the shared list, so neither adapter holds paths once the activity is gone.
        mAdapter.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up button is handled here, with the same grid-or-leave logic as onBackPressed.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        if (previewMode) {
            setActionBarTitle("My Album");
            viewSwitcher.showPrevious();
            previewMode = false;
        } else {
            finish();
        }
        return true;
    }

    private void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }


    @SuppressLint("RestrictedApi")
    private void showDeleteDialog(final Context context, final String path) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Delete");
        builder.setIcon(R.drawable.delete);
        builder.setMessage("Are you sure?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The path is removed and the views refreshed only when the file was really
                // deleted.
                if (new File(path).delete()) {
                    FileUtil.notifyMediaScanner(context, path);
                    photoPaths.remove(currentIndex);
                    mAdapter.notifyDataSetChanged();
                    // Because getItemPosition returns POSITION_NONE, every page is rebuilt, so
                    // deleting index 2 of five leaves four and page 2 now shows the former index
                    // 3.
                    pagerAdapter.notifyDataSetChanged();
                    pagerAdapter.finishUpdate(viewPager);
                    viewPager.destroyDrawingCache();

                    // After the last image is deleted there is nothing left to preview, so the
                    // view returns to the grid and shows the empty-album text.
                    if (photoPaths.size() <= 0) {
                        viewSwitcher.showPrevious();
                        findViewById(R.id.txtnoimage).setVisibility(View.VISIBLE);
                        previewMode = false;
                        setActionBarTitle("My Album");
                    }
                }
                Toast.makeText(context, "Delete image sucessfull.", Toast.LENGTH_SHORT).show();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The dialog is not shown for an activity that is finishing, as its window is being torn
        // down.
        if (!isFinishing()) {
            builder.show();
        }
    }

    /**
     * Holds no data of its own; count, items and views all come from the activity's photoPaths.
     */
    private class GridImageAdapter extends BaseAdapter {
        private final LayoutInflater inflater;

        GridImageAdapter(Context context) {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        void addItem(final String item) {
            photoPaths.add(item);
        }

        @Override
        public int getCount() {
            return photoPaths.size();
        }

        @Override
        public String getItem(int position) {
            return photoPaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so after a delete every later cell's id shifts down by one.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A cell is inflated only when none is recycled; its ImageView is cached in the tag so
            // reused cells skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.frameview, null);
                holder.imageView = (ImageView) convertView.findViewById(R.id.frameimage);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Glide loads off the UI thread, and a new request into a recycled ImageView replaces
            // the one still pending there, so a cell does not end up with an earlier image.
            Glide.with(getApplicationContext()).load(photoPaths.get(position)).into(holder.imageView);

            return convertView;
        }

        void clear() {
            photoPaths.clear();
        }

        private class ViewHolder {
            public ImageView imageView;
        }

    }

    /**
     * Inner class, so it holds the activity and reaches its list and views directly.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadImagesTask extends AsyncTask<Void, String, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // With no album directory nothing is published and onPostExecute shows the empty text.
            File album = FileUtil.getPublicDirectory(getString(R.string.app_name));
            if (album != null) {
                File[] files = album.listFiles();
                // listFiles returns null when the path is not a readable directory.
                if (files == null) {
                    return null;
                }
                // Every entry is added as it comes, with no filtering by type and in whatever
                // order listFiles returns.
                for (File path : files) {
                    // The list is the grid's, so each path is added on the UI thread.
                    publishProgress(path.getAbsolutePath());
                    // Checked after each path, so the loop ends soon after cancellation.
                    if (isCancelled()) {
                        return null;
                    }
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... paths) {
            // Each publishProgress call passes exactly one path.
            mAdapter.addItem(paths[0]);
            mAdapter.notifyDataSetChanged();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the UI thread once the loop has finished and toggles the empty-state text by
            // the final count.
            findViewById(R.id.progressBar).setVisibility(View.INVISIBLE);
            mAdapter.notifyDataSetChanged();
            if (photoPaths.size() > 0) {
                findViewById(R.id.txtnoimage).setVisibility(View.GONE);
            } else {
                findViewById(R.id.txtnoimage).setVisibility(View.VISIBLE);
            }
        }
    }

    private class PagerImageAdapter extends PagerAdapter {
        final Context context;
        final LayoutInflater inflater;
        /**
         * Holds only the page built most recently.
         */
        View pageView;

        PagerImageAdapter(Context context) {
            this.context = context;
            this.inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return photoPaths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as the key, so identity comparison
            // matches page to view.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            pageView = inflater.inflate(R.layout.pager_item, container, false);
            ImageView imageView = (ImageView) pageView.findViewById(R.id.imageView);
            // Unlike the grid, the image is set straight from the path URI, not through Glide.
            imageView.setImageURI(Uri.parse(photoPaths.get(position)));
            container.addView(pageView);
            currentIndex = position;
            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((ImageView) object);
        }

        // POSITION_NONE makes the pager recreate every page after a data change
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
