/*
 * Holds the buttons of one swipe menu in the order they were added.
 */
package com.talrorel.lessons.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的侧滑菜单: SwipeMenuCreator 往里加的按钮, 按加入的顺序排列.
 */
public class SwipeMenu {

    private List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        // Returns the internal list itself, so changes made by the caller change the menu.
        return mItems;
    }
}
