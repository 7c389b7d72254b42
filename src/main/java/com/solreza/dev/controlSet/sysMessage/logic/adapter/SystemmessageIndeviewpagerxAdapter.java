/*
 * Turns a list of message-type beans into ViewPager pages: one SystemmessageIndexFragment for each
 * entry, given that entry's messageTypeCode as an argument, with the entry's codeDesc as the page
 * title. The constructor keeps the passed list by reference and does not copy it.
 */
package com.solreza.dev.controlSet.sysMessage.logic.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.solreza.dev.controlSet.sysMessage.activity.SystemmessageIndexFragment;
import com.solreza.dev.controlSet.sysMessage.bean.SystemmessageBean;

import java.util.ArrayList;

public class SystemmessageIndeviewpagerxAdapter extends FragmentPagerAdapter {
    ArrayList<SystemmessageBean> array;
    SystemmessageIndexFragment fragment;
    SystemmessageBean bean;
    public SystemmessageIndeviewpagerxAdapter(FragmentManager fm, ArrayList<SystemmessageBean> arrayList) {
        super(fm);
        this.array = arrayList;

    }
    @Override
    public Fragment getItem(int position) {
        // Each call builds a new fragment, and the field keeps only the latest one.
        // FragmentPagerAdapter calls getItem only when it has no existing fragment for that
        // position.
        fragment = new SystemmessageIndexFragment();
        Bundle b = new Bundle();
        String key = "messageTypeCode";
        String value = array.get(position).messageTypeCode;
        b.putString(key, value);
        fragment.setArguments(b);
        return fragment;
    }
    @Override
    public CharSequence getPageTitle(int position) {
        return array.get(position).codeDesc;
    }

    @Override
    public int getCount() {
        return array.size();
    }
}
