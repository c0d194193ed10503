/*
 * Stand-in for FlycoTabLayout (com.flyco.tablayout), which no registry serves: a replacement
 * written for this project, with only the members this app calls.
 */
package com.flyco.tablayout;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Scrollable tab strip with one tab per page of a ViewPager, titled by the adapter's
 * getPageTitle; the served TabLayout selects the page of a tapped tab and follows paging.
 */
public class SlidingTabLayout extends TabLayout {
    private ViewPager viewPager;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTabMode(MODE_SCROLLABLE);
    }

    /** Builds the tabs from the pager's adapter, which must be set first. */
    public void setViewPager(ViewPager viewPager) {
        // FlycoTabLayout throws IllegalStateException for a null pager or adapter, but this stub
        // accepts both and then shows no tabs.
        this.viewPager = viewPager;
        setupWithViewPager(viewPager);
    }

    /** Rebuilds the tabs from the adapter's current pages. */
    public void notifyDataSetChanged() {
        if (viewPager != null) {
            setupWithViewPager(viewPager);
        }
    }
}
