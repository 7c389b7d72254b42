package com.talrorel.vipspace.ui;

public interface IconPagerAdapter {
    /**
     * Valid indexes for getIconResId run from zero to this count minus one.
     */
    int getCount();

    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);
}
