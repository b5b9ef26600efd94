/*
 * Backs a tabbed ViewPager with a list of fragments and their tab titles. The page count follows
 * the titles while getItem reads the fragments, so the two lists must line up by index.
 * replaceFragments removes every current fragment in one transaction, runs it at once and then
 * swaps in the new list. getItemPosition returns POSITION_NONE so that the pager treats every page
 * as changed on refresh and asks getItem for the new fragments.
 */
package com.calvatra.bhl.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import com.calvatra.bhl.util.ValueUtils;

import java.util.ArrayList;
import java.util.List;

public class FragmentTabAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private ArrayList<String> titles;
    private FragmentManager fragmentManager;

    public FragmentTabAdapter(FragmentManager fm, List<Fragment> fragments, ArrayList<String> titles) {
        super(fm);
        fragmentManager = fm;
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public int getCount() {
        // The count comes from titles, not from fragments; a fragments list shorter than titles
        // makes getItem throw.
        return ValueUtils.isListEmpty(titles) ? 0 : titles.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public ArrayList<String> getTitles() {
        return titles;
    }

    public void setTitles(ArrayList<String> titles) {
        this.titles = titles;
    }

    public void replaceFragments(List<Fragment> fragments) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        for (Fragment f : this.fragments) {
            transaction.remove(f);
        }

        // State loss is allowed so the removal can still commit after the host has saved its
        // state. executePendingTransactions runs it immediately, so the old fragments are gone
        // before the list reference changes.
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
        this.fragments = fragments;
    }

    public List<Fragment> getFragments() {
        return fragments;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
