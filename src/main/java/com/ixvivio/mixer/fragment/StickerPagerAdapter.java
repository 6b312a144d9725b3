/*
 * Supplies a pager with fragments and titles added beforehand through addFragment. The two lists
 * are kept in step, so a page index picks both its fragment and its title.
 */
package com.ixvivio.mixer.fragment;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * One page per sticker folder, titled with the folder's name.
 */
public class StickerPagerAdapter extends FragmentPagerAdapter {
    /**
     * Parallel to titles; addFragment is the only place either list grows.
     */
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private final ArrayList<String> titles = new ArrayList<>();

    public StickerPagerAdapter(FragmentManager manager, Context context) {
        // Only the page on screen reaches the resumed state; the context argument is not kept.
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
