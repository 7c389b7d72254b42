package com.solreza.dev.controlSet.sysMessage.logic.adapter;

/**
 * Supplies an icon resource id per tab index, from 0 to getCount() minus one.
 */
public interface IconPagerAdapter {
  /**
   * 获取图标资源Id
   * 
   * @param index
   * @return
   */
  int getIconResId(int index);

  /**
   * 获取count
   * 
   * @return
   */
  int getCount();
}
