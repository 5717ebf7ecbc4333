package com.prirorel.huhuhui.ui.view.control;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import org.json.JSONArray;

/**
 * One page a board: the fragments given, titled by the boards' names. A state adapter, so a new
 * adapter on the same FragmentManager shows its own fragments, not the ones left from before.
 */
public class MyPagerAdapter extends FragmentStatePagerAdapter {

    private JSONArray source = new JSONArray();
    private Fragment[] fragments = new Fragment[0];

    public MyPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setSource(JSONArray source) {
        this.source = source;
    }

    public void setFragments(Fragment[] fragments) {
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return source.optJSONObject(position).optString("name");
    }
}
