package com.solreza.dev.controlSet.sysMessage.logic;

import android.support.v4.view.ViewPager;

/**
 * Indicator bound to a ViewPager that is itself a page change listener; setOnPageChangeListener
 * supplies another listener to get the events passed on.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
  /**
   * 关联ViewPager
   * 
   * @param view
   */
  void setViewPager(ViewPager view);

  /**
   * 关联ViewPager,同时设置当前的page
   * 
   * @param view
   * @param initialPosition
   */
  void setViewPager(ViewPager view, int initialPosition);

  /**
   * Set the current page of both the ViewPager and indicator.
   *
   * This <strong>must</strong> be used if you need to set the page before
   * the views are drawn on screen (e.g., default start page).
   *
   * @param item
   */
  void setCurrentItem(int item);
/**
   * <p>通知ViewPager数据发生改变</p>
   *
   */
  void notifyDataSetChanged();

  /**
   * Set a page change listener which will receive forwarded events.
   *
   * @param listener
   */
  void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

}
