/*
 * Supplies a view pager with three pages in a fixed order (goals, tasks, routine tasks), creating
 * a new fragment for each position requested and labelling each tab from a title array that the
 * caller passes in.
 */
package net.sytadex.android.dailytasks.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import net.sytadex.android.dailytasks.fragments.GoalsFragment;
import net.sytadex.android.dailytasks.fragments.RoutineTasksFragment;
import net.sytadex.android.dailytasks.fragments.TasksFragment;

/**
 * A {@link android.support.v4.app.FragmentPagerAdapter} that returns a fragment corresponding to one
 * of the sections/tabs/pages.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {
    /**
     * Tab titles indexed by page position; must hold at least three entries, or getPageTitle
     * throws for the later pages.
     */
    String[] titles;
    Context mContext;

    public SectionsPagerAdapter(FragmentManager fm, String[] titles, Context context) {
        super(fm);
        this.titles = titles;
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        switch (position) {
            case 0:
                fragment = GoalsFragment.newInstance();
                break;
            case 1:
                fragment = TasksFragment.newInstance();
                break;
            case 2:
                fragment = RoutineTasksFragment.newInstance();
                break;
            // Any position outside 0 to 2 falls back to a new goals fragment.
            default:
                fragment = GoalsFragment.newInstance();
        }

        return fragment;
    }

    @Override
    public int getCount() {
        // Fixed at three, matching the cases in getItem and the titles the array must supply.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
