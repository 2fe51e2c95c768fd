/*
 * Serves pages from two parallel lists passed in by the caller, so titles must have the same
 * length and order as fragments; the count comes from fragments alone.
 */
package cc.norsavio.document.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The documents tab's pages, each with its title; only the page shown is resumed.
 */
public class DocPagerAdapter extends FragmentPagerAdapter {
    public List<Fragment> fragments;
    public List<String> titles;

    public DocPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        // In this mode, pages off screen stop at STARTED, so onResume, and with it
        // CloudDocFragment's reload, runs only for the current page.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
        this.titles = titles;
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
        // A titles list shorter than fragments throws IndexOutOfBoundsException here.
        return titles.get(position);
    }
}
