/*
 * Shows sticker images grouped into tabs, one for each non-empty asset folder among heart, love,
 * emoji and flower. Each tab is a StickerListFragment that receives its folder name and file names
 * as arguments. A ViewPager and a TabLayout are kept in step: selecting a tab moves the pager, and
 * addStickerTab re-links the two after each page is added. When the network is available, the
 * banner provider number cached by SplashActivity picks one of two AdManager banner loaders. Any
 * other value shows no banner.
 */
package com.ixvivio.mixer.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdSize;
import com.google.android.material.tabs.TabLayout;
import com.ixvivio.mixer.NetworkUtils;
import com.ixvivio.mixer.R;
import com.ixvivio.mixer.fragment.StickerListFragment;
import com.ixvivio.mixer.fragment.StickerPagerAdapter;
import com.ixvivio.mixer.managers.AdManager;
import com.ixvivio.mixer.managers.AnalyticsManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class StickersActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private StickerPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    /**
     * Renames the tab of the pager's current page. addStickerTab moves the pager to the newly
     * added page first, so the title lands on that page's tab.
     */
    public void setTabTitle(String title) {
        currentTab = viewPager.getCurrentItem();
        tabLayout.getTabAt(currentTab).setText(title);
    }

    /**
     * Updated both on tab selection and in setTabTitle.
     */
    int currentTab=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_stickers);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        SharedPreferences prefs = getSharedPreferences("QuickFrameShared", MODE_PRIVATE);
        viewPager = (ViewPager) findViewById(R.id.my_viewpager);
        tabLayout = (TabLayout) findViewById(R.id.my_tab_layout);

        // The adapter starts empty; pages are added only through addStickerTab.
        pagerAdapter = new StickerPagerAdapter(getSupportFragmentManager(), this);

        viewPager.setAdapter(pagerAdapter);
        // The superclass listener already moves the pager to the selected tab; the override
        // records the index and logs it.
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                super.onTabUnselected(tab);
                Log.d("Unselected", "Unselected "+tab.getPosition());
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                viewPager.setCurrentItem(tab.getPosition());
                currentTab = viewPager.getCurrentItem();
                Log.d("Selected", "Selected "+tab.getPosition());
            }
        });

        // Empty defaults keep the later null and length checks valid for any folder not reached.
        // An IOException on one folder leaves it and every folder listed after it empty.
        String[] strHeartArray = new String[0];
        String[] strLoveArray = new String[0];
        String[] strEmojiArray = new String[0];
        String[] strFlowerArray = new String[0];
        try {
            // AssetManager.list returns bare entry names inside the folder, not full paths, which
            // is why the folder name travels separately.
            strHeartArray = getAssets().list("heart");
            strLoveArray  = getAssets().list("love");
            strEmojiArray = getAssets().list("emoji");
            strFlowerArray = getAssets().list("flower");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The order of these calls sets the tab order: heart, love, emoji, flower. Any folder with
        // no entries is skipped.
        if (strHeartArray != null && strHeartArray.length > 0) addStickerTab("heart", new ArrayList<>(Arrays.asList(strHeartArray)));
        if (strLoveArray != null && strLoveArray.length > 0) addStickerTab("love", new ArrayList<>(Arrays.asList(strLoveArray)));
        if (strEmojiArray != null && strEmojiArray.length > 0) addStickerTab("emoji", new ArrayList<>(Arrays.asList(strEmojiArray)));
        if (strFlowerArray != null && strFlowerArray.length > 0) addStickerTab("flower", new ArrayList<>(Arrays.asList(strFlowerArray)));

        // Each addStickerTab call leaves the pager on its newest page, so this resets the view to
        // the first tab.
        viewPager.setCurrentItem(0);

        // A stored 1 loads a smart-size banner through loadAdmobBanner and a stored 2 uses
        // loadFacebookBanner, both in the same container. If SplashActivity never stored the key,
        // the default 0 loads nothing.
        if (NetworkUtils.isNetworkAvailable(this)) {
            if (prefs.getInt("banner_ad_provider", 0) == 1 && prefs.getInt("banner_ad_provider", 0) != 0) {
                AdManager.getInstance(this).loadAdmobBanner(
                        AdSize.SMART_BANNER,
                        (RelativeLayout) findViewById(R.id.banner_ad_container));
            } else if (prefs.getInt("banner_ad_provider", 0) == 2 && prefs.getInt("banner_ad_provider", 0) != 0) {
                AdManager.getInstance(this).loadFacebookBanner(
                        (ViewGroup) findViewById(R.id.banner_ad_container)
                );
            }
        }
        AnalyticsManager.getInstance(this).logSelectContent("StickersActivity Create");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        finish();
        return true;
    }

    /**
     * The folder name and the file list are packed into the fragment's arguments under
     * "stickerName" and "array".
     */
    public void addStickerTab(String name, ArrayList<String> stickerList) {
        Bundle bundle = new Bundle();
        bundle.putString("stickerName", name);
        bundle.putStringArrayList("array", stickerList);
        Fragment stickerListFragment = new StickerListFragment();
        stickerListFragment.setArguments(bundle);
        pagerAdapter.addFragment(stickerListFragment, name);
        // The adapter is notified before setupWithViewPager so the tabs are rebuilt from its
        // updated page count and titles.
        pagerAdapter.notifyDataSetChanged();
        if (pagerAdapter.getCount() > 0) tabLayout.setupWithViewPager(viewPager);
        // The pager moves to the page just added, so with three pages it goes to index 2.
        // setTabTitle then names that tab.
        viewPager.setCurrentItem(pagerAdapter.getCount() - 1);
        setTabTitle(name);
    }
}
