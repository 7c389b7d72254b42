package com.talrorel.comMember.ui;

/**
 * Interface for ViewPager Indicator Adapters.
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);
    
    /**
     * Total number of pages, the range of indexes for getIconResId.
     */
    int getCount();
}
