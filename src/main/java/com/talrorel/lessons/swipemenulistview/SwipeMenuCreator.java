/*
 * One-method callback interface that is handed a SwipeMenu and returns nothing.
 */
package com.talrorel.lessons.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);

}
