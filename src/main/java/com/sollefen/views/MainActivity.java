/*
 * Shows four section fragments in a ViewPager and links the TabLayout to it, so the tab labels
 * come from getPageTitle. FragmentPagerAdapter creates each fragment once and tags it with the
 * pager id and position, which is how the tests find a section's view.
 */
package com.sollefen.views;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.sollefen.R;

/**
 * Launcher: the four sections as tabs, in the order of the "tab" extra each one sends.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * The length of this array sets the page count, so a new section needs both a title here and a
     * case in getItem.
     */
    private static final int[] TITLES = {R.string.by_naath, R.string.by_bayaan,
            R.string.by_qawwali, R.string.by_khirath};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new NathFragMent();
                    case 1:
                        return new BayaanFragMent();
                    case 2:
                        return new QawwaliFragMent();
                    // Any position past 2 lands here. Since getCount is 4, only position 3 reaches
                    // it.
                    default:
                        return new KhirathFragMent();
                }
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // The position indexes TITLES directly, so it must stay below TITLES.length.
                return getString(TITLES[position]);
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
    }
}
