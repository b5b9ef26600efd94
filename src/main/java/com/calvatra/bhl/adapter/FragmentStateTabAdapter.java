/*
 * Feeds a tabbed ViewPager through FragmentStatePagerAdapter, which destroys fragments that are
 * off screen and keeps their saved state. The page count follows the fragments list, and
 * getPageTitle reads titles at the same position, so titles needs at least as many entries. The
 * setters swap references only and trigger no refresh.
 */
package com.calvatra.bhl.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.calvatra.bhl.util.ValueUtils;

import java.util.ArrayList;
import java.util.List;

public class FragmentStateTabAdapter extends FragmentStatePagerAdapter {
    List<Fragment> fragments;
    List<String> titles;


    public FragmentStateTabAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public int getCount() {
        // A null or empty fragments list gives zero pages.
        return ValueUtils.isListEmpty(fragments) ? 0 : fragments.size();
    }

    public List<Fragment> getFragments() {
        return fragments;
    }

    public void setFragments(ArrayList<Fragment> fragments) {
        this.fragments = fragments;
    }

    public List<String> getTitles() {
        return titles;
    }

    public void setTitles(List<String> titles) {
        this.titles = titles;
    }
}
