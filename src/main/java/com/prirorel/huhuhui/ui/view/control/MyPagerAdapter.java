package com.prirorel.huhuhui.ui.view.control;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import org.json.JSONArray;

/**
 * One page a board: the fragments given, titled by the boards' names. A page is known by its
 * board's "id", so a new adapter on the same FragmentManager re-attaches the fragment of a board
 * it already showed, and shows a given fragment only for a board that is new.
 */
public class MyPagerAdapter extends FragmentPagerAdapter {

    /**
     * Empty defaults keep getCount at 0 until fragments are set.
     */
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
    public long getItemId(int position) {
        // FragmentPagerAdapter finds an already made fragment by this id, so it has to stay the
        // same for a board. source needs an entry for every fragment.
        return source.optJSONObject(position).optString("id").hashCode();
    }

    @Override
    public int getCount() {
        // The page count follows fragments, not source.
        return fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A board with no "name" gets an empty title.
        return source.optJSONObject(position).optString("name");
    }
}
