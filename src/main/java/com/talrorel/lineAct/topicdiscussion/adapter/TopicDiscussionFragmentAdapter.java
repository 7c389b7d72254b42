/*
 * Pages through a fixed list of fragments. Each time getItem is called, it gives the fragment a
 * "bundle" argument holding the discussion id passed to the constructor.
 */
package com.talrorel.lineAct.topicdiscussion.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class TopicDiscussionFragmentAdapter extends FragmentPagerAdapter{
	List<Fragment> mListFragment;
	Context mContext;
	String discussionId = "";
	public TopicDiscussionFragmentAdapter(FragmentManager fm,Context context,List<Fragment> mList,String id) {
		super(fm);
		mContext = context;
		mListFragment = mList;
		discussionId = id;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = mListFragment.get(position);
		Bundle bundle = new Bundle();
		bundle.putString("bundle",discussionId);
		// setArguments is applied on every getItem call, so the fragment receives the id before
		// the pager adds it.
		fragment.setArguments(bundle);
		return mListFragment.get(position);
	}

	@Override
	public int getCount() {
		return mListFragment.size();
	}

}
