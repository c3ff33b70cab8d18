/*
 * Supplies the four tabs of a FragmentPagerAdapter. getItem builds a new fragment for positions 0
 * to 3, and getPageTitle returns the matching label from tabTitles. count, the title array and the
 * switch cases must stay the same length and in the same order.
 */
package com.selralor.gamonyapp.Tab;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.selralor.gamonyapp.Fragments.OffersFragment;
import com.selralor.gamonyapp.Fragments.QuizEarn;
import com.selralor.gamonyapp.Fragments.WatchVideoFragment;
import com.selralor.gamonyapp.Fragments.WebEarn;

public class MyAdapter extends FragmentPagerAdapter {

    public Context context;
    private String tabTitles[] = new String[]{"Earn", "Videos","Social","Quiz"};
    int count = 4;

    public MyAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {

      return  count;

    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {

            case 0:
                return new OffersFragment();
            case 1:
                return new WatchVideoFragment();
            case 2:
                return new WebEarn();
            case 3:
                return new QuizEarn();
        }
        // Reached only for a position outside 0 to 3; there getPageTitle would throw
        // ArrayIndexOutOfBoundsException instead.
        return null;

    }


    @Override
    public CharSequence getPageTitle(int position) {

       return tabTitles[position];
    }
}
