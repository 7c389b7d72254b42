/*
 * Loads the forward list for one circle post as a page of the detail ViewPager. onCreateView
 * reuses one inflated view, reads the circle id from the arguments and sends a first-page request
 * to url1 with action code 0, and logicFinish gets that code back and prints the result. The
 * scroll helpers read and set this page's scroll against the header height and need onCreateView
 * to have run.
 */
package com.talrorel.circle.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.frame.app.IMApplication;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.talrorel.circle.bean.CircleSettingBean;
import com.talrorel.circle.view.StickyScrollView;
import com.palmla.university.student.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 圈子-转发
 */
public class CircleItemDetailForwardingFragment extends Fragment implements ICallBack{
	
	private View rootView;//缓存Fragment view
	private StickyScrollView scrollView;
	private CircleItemDetailActivityII.StickyScrollCallBack scrollListener;
	
	private String action;
	private int page = 1;
	private int countPage = 0;//总页数
	private int pageSize = 10;//每页显示条数
	
	private String entityId;//圈子id
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.circle_itemdetail_fragment,
					container, false);
		}
		// The cached view may still sit in an earlier container; detaching it avoids Android's
		// exception for adding a child that already has a parent.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		
		Bundle bundle = getArguments();
		entityId = bundle.getString("circleId");
		refresh();
		initView();
		return rootView;
	}
	
	private void initView(){
		scrollView=(StickyScrollView)rootView.findViewById(R.id.scrollview);
		
	}
	
	//刷新数据
	private void refresh(){
		action = "viewList";//mAction 
		// Each refresh restarts at page 1.
		page = 1;//请求列表数据时序号传递（只刷新 传递 第一页 ，加载更多 传递 下页）
		
		Map<String,String> formMap = new HashMap<String,String>();
		formMap.put("spage",""+page);
		formMap.put("pageSize",""+pageSize);
		formMap.put("mAction",action);
		formMap.put("entityId",entityId);//圈子id
		
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);

		JsonTools.getJsonInfo(this, CircleSettingBean.url1, formMap,0);
	}
	
	public void setScrollCallBack(CircleItemDetailActivityII.StickyScrollCallBack scrollListener){
		this.scrollListener = scrollListener;
	}

	public int getStickyHeight() {
		int scrollHeight = scrollView.getScrollY();
		// Caps the scroll at STICKY_HEIGHT1: with 200, scrollY 350 returns 200 and 80 returns 80.
		return scrollHeight > CircleItemDetailActivityII.STICKY_HEIGHT1 ?
				CircleItemDetailActivityII.STICKY_HEIGHT1 : scrollHeight ;
	}

	public void invalidScroll(){
		scrollView.invalidScroll();
	}
	
	public void setStickyH(int stickyH) {
		// Gaps under 10px are ignored, so a current 195 against a target of 200 does not scroll.
		if(Math.abs(stickyH - getStickyHeight()) >= 10) {
			scrollView.scrollTo(0, stickyH);
		}
	}
	
	/**
	 * handel 回调接口
	 */
	@Override
	public void logicFinish(Object result, int action) {
		// Only code 0, the one refresh sends, is handled.
		switch (action) {
		case 0://转发列表
			try {
				System.out.println("===========转发列表==result===================="+result);
				break;
			} catch (Exception e) {
				break;
			}
		}
	}
}
