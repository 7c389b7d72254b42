/*
 * Supplies a ViewPager with one CommonFragment page per catalog map. Each map's "name" becomes the
 * tab title and its "categoryID" the category that page loads. The banner image path and thread ID
 * are always passed as empty strings.
 */
package com.talrorel.Shouye.logic;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;
import java.util.Map;

public class BBSShouyeAdatper extends FragmentPagerAdapter
{
	private final List<Map<String,String>> catalogs;


	public BBSShouyeAdatper(android.support.v4.app.FragmentManager fm,
			List<Map<String, String>> catalogs) {
		super(fm);
		this.catalogs = catalogs;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return catalogs.get(position).get("name");
	}

	@Override
	public int getCount() {
		return catalogs.size();
	}

	@Override
	public Fragment getItem(int position) {
		return CommonFragment.newInstance(position, catalogs.get(position).get("categoryID"),"","");
	}
}
