/*
 * Serves a caller-supplied list of fragments to a ViewPager, one page per list entry, in list
 * order.
 */
package cn.pelderix.meetoftuhao.module.hall.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class HallPagerAdapter extends FragmentPagerAdapter {

    /**
     * Held by reference, not copied. After changing the list, call notifyDataSetChanged on this
     * adapter.
     */
    private List<Fragment> fragments;

    public HallPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
