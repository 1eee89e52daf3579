/*
 * Shows two tabs over a ViewPager of two TeachListFragment pages, one per index. Tab clicks move
 * the pager, and the page listener marks the matching tab as selected, so tabs and pager stay in
 * step whichever side changes.
 */
package com.dalvizo.asthmanagerdoc.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.fragment.TeachListFragment;

public class TeatActivity extends BaseActivity implements View.OnClickListener {
    private TextView tabOne, tabTwo;
    private ViewPager viewPager;

    /**
     * Fires when a swipe or setCurrentItem changes the page; only pages 0 and 1 exist, matching
     * the two tabs.
     */
    ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int arg0) {
            if (arg0 == 0) {
                tabOne.setSelected(true);
                tabTwo.setSelected(false);
            } else if (arg0 == 1) {
                tabOne.setSelected(false);
                tabTwo.setSelected(true);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

    };


    /**
     * Tab clicks only move the pager; the tabs' selected state is then updated by pageListener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ti_it_1:
                viewPager.setCurrentItem(0);
                break;
            case R.id.ti_it_2:
                viewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tet);
        tabOne = (TextView) findViewById(R.id.ti_it_1);
        tabTwo = (TextView) findViewById(R.id.ti_it_2);
        findViewById(R.id.back).setOnClickListener(this);
        tabOne.setOnClickListener(this);
        tabTwo.setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(pageListener);
        // The pager already starts at page 0, so this does not fire onPageSelected; the tabs are
        // therefore marked by hand below.
        viewPager.setCurrentItem(0);
        tabOne.setSelected(true);
        tabTwo.setSelected(false);
    }

    class TabPagerAdapter extends FragmentPagerAdapter {

        TabPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int arg0) {
            // Each page gets TeachListFragment.newInstance with its own index; the default branch,
            // which getCount never reaches, falls back to 0.
            TeachListFragment frament;
            switch (arg0) {
                case 0:
                    frament = TeachListFragment.newInstance(arg0);
                    break;
                case 1:
                    frament = TeachListFragment.newInstance(arg0);
                    break;

                default:
                    frament = TeachListFragment.newInstance(0);
                    break;
            }

            return frament;
        }

        /**
         * Returns 2, matching the two tabs and the two cases in getItem(int).
         */
        @Override
        public int getCount() {
            return 2;
        }

        /**
         * Delegates to FragmentPagerAdapter, which uses the position as the id when it looks up an
         * existing fragment.
         */
        @Override
        public long getItemId(int position) {
            return super.getItemId(position);

        }
    }


}
