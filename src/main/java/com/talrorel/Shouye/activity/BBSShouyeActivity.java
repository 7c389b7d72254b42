/*
 * Shows a forum home screen: a horizontally scrolling strip of radio-button tabs above a
 * ViewPager, with one tab and one page per section saved under the preference key
 * userChooesedSectionKey as "id:name" strings. onCreate wires the views, then groupData fills
 * dataList, calls addView to build the tabs, and sets a new adapter over the same list;
 * logicFinish and onActivityResult rebuild the screen the same way. Tab ids are 1000 plus the list
 * index, so tab checks and page changes can be mapped to each other, and an animated underline
 * image follows the checked tab. A "more" button opens a popup grid of the same sections.
 */
package com.talrorel.Shouye.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.example.bssframe.R;
import com.frame.app.BaseActivity;
import com.frame.ui.LoadingDalog;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.solreza.dev.controlSet.cms.column.bean.PublishcolumnBean;
import com.talrorel.BookSection.activity.BookSectionActivityTwo;
import com.talrorel.BookSection.util.ScreenUtils;
import com.talrorel.BookSection.util.SystemPreference;
import com.talrorel.Shouye.logic.BBSShouyeAdatper;
import com.talrorel.create.activity.CreateTopicActivity;
import com.talrorel.search.activity.SearchListActivity;
import com.talrorel.surveystatistic.activity.SurveyStatisticActivity;

import fay.frame.ui.U;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BBSShouyeActivity extends BaseActivity implements ICallBack,
		OnClickListener {
	/**
	 * Replaced by a new group on every addView call, so listeners must not keep an older instance.
	 */
	private RadioGroup myRadioGroup;
	public ViewPager pager;
	/**
	 * Shared by the tab strip, the pager adapter and the popup grid; index i is tab i and page i
	 * in all three.
	 */
	private List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
	private BBSShouyeAdatper bbsShouyeAdatper = null;
	private LoadingDalog loadingDalog;
	private PopupWindow pop;
	private LinearLayout activity_bbs_shouye_more;
	/**
	 * Base view id for tabs: tab i gets id 1000 + i, and both listeners subtract or add this value
	 * to convert between id and page index.
	 */
	private int _id = 1000;
	/**
	 * Start x of the next underline animation; it holds the left edge of the tab that was checked
	 * last.
	 */
	private float mCurrentCheckedRadioLeft;// 当前被选中的RadioButton距离左侧的距离
	private ImageView mImageView;// 横线图片
	private HorizontalScrollView mHorizontalScrollView;// 上面的水平滚动条
	private LinearLayout ll_lay;
	/**
	 * Page to select after a rebuild; it stays 0 unless a result from the topic screen sets it.
	 */
	private int page = 0;

	/**
	 * False until the pre-draw pass of the current tab strip has selected page via cut().
	 */
	private boolean isOne;
	private int current;
	/**
	 * isCheckedOne tells onPageSelected to skip its tab click once; isCheckedTwo is only ever set.
	 */
	private boolean isCheckedOne, isCheckedTwo; // 横向滚动/viewpage改动标志位

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bbs_shouye);
		initView();
		groupData();
	}

	public void initView() {
		loadingDalog = new LoadingDalog(this);
		F.id(R.id.public_title_name).text("论坛");
		activity_bbs_shouye_more = (LinearLayout) findViewById(R.id.activity_bbs_shouye_more);
		F.id(R.id.public_btn_right).visibility(View.VISIBLE);
		F.id(R.id.activity_bbs_shouye_more).clicked(this);
		F.id(R.id.public_btn_left).clicked(this);
		F.id(R.id.public_btn_right).clicked(this);
		F.id(R.id.activity_bbs_shouye_more).clicked(this);
		F.id(R.id.btn_survey_statistics).clicked(this);// 问卷调查统计
		F.id(R.id.activity_bbs_reply_edit_pinglun_image).clicked(this);// 发帖
		pager = (ViewPager) findViewById(R.id.activity_bbs_shouye_view_pager);
		ll_lay = (LinearLayout) findViewById(R.id.ll_lay);
		mImageView = (ImageView) findViewById(R.id.img_striping);
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
		// Keeps one page on each side of the current page alive, so neighbouring fragments are
		// kept while swiping.
		pager.setOffscreenPageLimit(1);
		pager.setOnPageChangeListener(new MyPagerOnPageChangeListener());
	}

	public void addView() {
		myRadioGroup = new RadioGroup(this);
		myRadioGroup.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		myRadioGroup.setOrientation(LinearLayout.HORIZONTAL);
		ll_lay.removeAllViews();
		ll_lay.addView(myRadioGroup);
		// Before the first layout, getWidth returns 0, so on the first build the whole display
		// width is used.
		WindowManager wm = this.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth()
				- activity_bbs_shouye_more.getWidth();
		// The empty group is already attached, so the strip is cleared even when there are no
		// sections.
		if (dataList.isEmpty()) {
			return;
		}
		// Each screen-width band has a maximum number of tabs that share the width equally; above
		// it the tab width is fixed and the strip scrolls. For example, 700 px is in the middle
		// band: 3 sections get 233 px each, while 8 sections get 700/6 = 116 px each, about 930 px
		// in total.
		if (width <= 480) {// 小屏手机
			if (dataList.size() <= 3) {
				width = width / dataList.size();
			} else {
				width = width / 5;
			}
		} else if (width > 480 && width <= 720) {// 中屏
			if (dataList.size() <= 4) {
				width = width / dataList.size();
			} else {
				width = width / 6;
			}
		} else if (width > 720 && width <= 1080) {// 高屏
			if (dataList.size() <= 5) {
				width = width / dataList.size();
			} else {
				width = width / 7;
			}
		} else {// 超高屏
			if (dataList.size() <= 6) {
				width = width / dataList.size();
			} else {
				width = width / 8;
			}
		}
		for (int i = 0; i < dataList.size(); i++) {
			Map<String, String> map = dataList.get(i);
			RadioButton radio = new RadioButton(this);
			// Hides the radio circle, so only the text shows as a tab.
			radio.setButtonDrawable(android.R.color.transparent);
			LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(width,
					-1, 17);
			radio.setLayoutParams(l);
			radio.setGravity(Gravity.CENTER);// 设置文本居于控件中心
			radio.setPadding(0, 15, 0, 15);
			// This id is the only link from the tab back to its page index, used by
			// onCheckedChanged and onPageSelected.
			radio.setId(_id + i);
			radio.setText(map.get("name"));
			radio.setTextSize(14);
			radio.setTextColor(Color.parseColor("#333333"));
			radio.setLines(1);
			myRadioGroup.addView(radio);
		}
		myRadioGroup
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {

						// The tab is found by id through the activity's own layout, which works
						// because the group sits inside ll_lay.
						int radioButtonId = group.getCheckedRadioButtonId();
						RadioButton rb = (RadioButton) findViewById(radioButtonId);
						PublishcolumnBean tag = (PublishcolumnBean) rb.getTag();
						// 下面是滑动条的处理，一起来把它们加到一个集合里
						AnimationSet animationSet = new AnimationSet(true);
						TranslateAnimation translateAnimation;
						// Moves the underline from the previous tab's left edge to this tab's left
						// edge; setFillAfter keeps it at the end position after the 300 ms run.
						translateAnimation = new TranslateAnimation(
								mCurrentCheckedRadioLeft, rb.getLeft(), 0f, 0f);
						animationSet.addAnimation(translateAnimation);
						animationSet.setFillBefore(true);
						animationSet.setFillAfter(true);
						animationSet.setDuration(300);
						mImageView.startAnimation(animationSet);// 开始上面的动画

						// For example, id 1003 gives page 3.
						current = radioButtonId - _id;
						pager.setCurrentItem(current);
						mCurrentCheckedRadioLeft = rb.getLeft();// 更新当前横线距离左边的距离

						// Scrolls so that the checked tab starts 100 dp from the strip's left
						// edge, which keeps tabs on its left in view.
						int rawSzie = (int) getRawSize(100);
						mHorizontalScrollView.smoothScrollTo(
								(int) mCurrentCheckedRadioLeft - rawSzie, 0);// 滚动条滚动到中心位置

						// The underline takes the tab's width and a height of 4 px, so its size
						// tracks tabs of unequal width.
						mImageView
								.setLayoutParams(new LinearLayout.LayoutParams(
										rb.getRight() - rb.getLeft(), 4));
					}
				});
		// Tab positions read by cut() are only known after layout, so the first pre-draw selects
		// the saved page and returns false to skip that frame. Each listener removes itself after
		// its first pass; clearing isOne makes the next rebuild select a page again.
		ViewTreeObserver vto = myRadioGroup.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				mHorizontalScrollView.getViewTreeObserver()
						.removeOnPreDrawListener(this);
				if (!isOne) {
					cut(page);
					isOne = true;
					return false;
				}
				return true;
			}
		});
	}

	/**
	 * Selects tab and page number current from code. performClick checks the radio button, which
	 * runs onCheckedChanged (page change, scroll, underline). The explicit setCurrentItem,
	 * setChecked and animation repeat that work for the case where the button is already checked
	 * and no check-change fires.
	 */
	public void cut(int current) {
		RadioButton rb = (RadioButton) myRadioGroup.getChildAt(current);
		rb.performClick();
		pager.setCurrentItem(current);
		rb.setChecked(true);
		AnimationSet animationSet = new AnimationSet(true);
		TranslateAnimation translateAnimation;
		translateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft,
				rb.getLeft(), 0f, 0f);
		animationSet.addAnimation(translateAnimation);
		animationSet.setFillBefore(true);
		animationSet.setFillAfter(true);
		animationSet.setDuration(300);
		mImageView.startAnimation(animationSet);// 开始上面的动画
		mImageView.setLayoutParams(new LinearLayout.LayoutParams(rb.getRight()
				- rb.getLeft(), 4));
	}

	public void groupData() {
		dataList.clear();
		// Order follows the HashSet's iteration, so tab order is not the order in which the
		// sections were saved.
		@SuppressWarnings("unchecked")
		HashSet<String> hashset = (HashSet<String>) SystemPreference
				.queryData(this, "userChooesedSectionKey");
		if (hashset != null && !hashset.isEmpty()) {
			for (String info : hashset) {
				Map<String, String> map = new LinkedHashMap<String, String>();
				// Each entry is "categoryID:name"; only the first two fields are used.
				String cons[] = info.split(":");
				map.put("categoryID", cons[0]);
				map.put("name", cons[1]);
				dataList.add(map);
			}
		}
		// The tabs are built before the adapter is replaced, so the radio ids exist when the pager
		// reports the selected page.
		addView();
		bbsShouyeAdatper = new BBSShouyeAdatper(getSupportFragmentManager(),
				dataList);
		pager.setAdapter(bbsShouyeAdatper);
		// Uses the saved page; after a topic result, cut() later moves the tab strip to match.
		pager.setCurrentItem(page);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void logicFinish(Object result, int action) {
		switch (action) {
		case 0:
			try {
				if (result != null && result instanceof JSONObject) {
					JSONObject json = (JSONObject) result;
					// Expects a response shaped like {"resultMap":{"reInfos":[...]}}; any parsing
					// failure lands in the catch block, which shows the same failure toast.
					JSONArray reInfos = json.getJSONObject("resultMap")
							.getJSONArray("reInfos");
					List<Map<String, String>> bankuailist = JsonTools
							.arrayToLsit(reInfos);
					// On an empty list, dataList is kept as it was and the views are still rebuilt
					// from it.
					if (bankuailist != null && bankuailist.size() > 0) {
						dataList.clear();
						@SuppressWarnings("unchecked")
						HashSet<String> hashset = (HashSet<String>) SystemPreference
								.queryData(this,
										"userChooesedSectionKey");
						if (hashset != null && !hashset.isEmpty()) {
							for (String info : hashset) {
								// Keeps only server sections whose categoryID matches a saved
								// entry, so sections the user has not chosen are dropped. If
								// several server rows share a categoryID, each of them becomes a
								// tab.
								for (Map<String, String> map : bankuailist) {
									if (info.split(":")[0].equals(map.get("categoryID"))) {
										dataList.add(map);
									}
								}
							}
						}
					}
					addView();
					bbsShouyeAdatper = new BBSShouyeAdatper(
							getSupportFragmentManager(), dataList);
					pager.setAdapter(bbsShouyeAdatper);
					pager.setCurrentItem(page);
				} else {
					U.Toast(this, "获取失败");
				}
				// The dialog is dismissed on both success and failure.
				loadingDalog.dismiss();
			} catch (Exception e) {
				loadingDalog.dismiss();
				U.Toast(this, "获取失败");
			}
			break;
		}
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		// The checks below are separate ifs, not else-ifs; at most one can match because view ids
		// differ.
		if (viewId == R.id.public_btn_left) {
			finish();
		}
		if (viewId == R.id.public_btn_right) {
			Intent intent = new Intent(this, SearchListActivity.class);
			startActivity(intent);
		}
		if (viewId == R.id.activity_bbs_reply_edit_pinglun_image) {
			// 走到发帖页面
			Intent intent = new Intent(this, CreateTopicActivity.class);
			startActivityForResult(intent, 1);
		}
		// The pop null check also guards against a dismiss click that arrives after the popup was
		// already closed.
		if (viewId == R.id.popwindow_add_board_dismiss && pop != null
				&& pop.isShowing()) {
			pop.dismiss();
			pop = null;
		}
		if (viewId == R.id.activity_bbs_shouye_more) {
			// Number of rows with three items each, rounded up; for example, 5 sections give 2
			// rows and 6 give 2.
			int row = 0;
			if (dataList.size() % 3 == 0) {
				row = dataList.size() / 3;
			} else {
				row = dataList.size() / 3 + 1;
			}
			View popview = View.inflate(this, R.layout.popwindow_add_board,
					null);
			LinearLayout poplayout = (LinearLayout) popview
					.findViewById(R.id.popwindow_add_board_content);
			LinearLayout dismiss = (LinearLayout) popview
					.findViewById(R.id.popwindow_add_board_dismiss);
			dismiss.setOnClickListener(this);
			poplayout.setOrientation(LinearLayout.VERTICAL);
			poplayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
			LinearLayout.LayoutParams rowlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout itemLinearLayout = new LinearLayout(this);
			// Three items per row; their 6 sp margins on both sides take up 36 sp of the 76 sp
			// subtracted from the screen width.
			LinearLayout.LayoutParams itemlp = new LinearLayout.LayoutParams(
					(ScreenUtils.getScreenWidth(this) - ScreenUtils.sp2px(this,
							76)) / 3, ScreenUtils.sp2px(this, 38));
			itemlp.setMargins(ScreenUtils.sp2px(this, 6),
					ScreenUtils.sp2px(this, 6), ScreenUtils.sp2px(this, 6),
					ScreenUtils.sp2px(this, 6));
			int i = 0;
			int rownum = 0;
			for (Map<String, String> map : dataList) {
				TextView type = new TextView(this);
				// The tag holds the section's index, which the click handler passes to the pager
				// as the page to show.
				type.setTag(i);
				type.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						pop.dismiss();
						pop = null;
						// Changing the page runs onPageSelected, which clicks the matching tab, so
						// the strip and underline follow.
						pager.setCurrentItem((Integer) type.getTag());
					}
				});
				type.setBackgroundResource(R.drawable.shejiao_item_bg);
				type.setGravity(Gravity.CENTER);
				type.setText(map.get("name"));
				type.setTextColor(Color.parseColor("#666666"));
				type.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				type.setLines(1);
				itemLinearLayout.addView(type, itemlp);
				i++;
				// Runs only for the last section. With 5 sections, items 4 and 5 share the last
				// row with the plus button. With 6 sections, the full row is added first and the
				// plus button sits alone on a new row. With no sections, the loop does not run and
				// no plus button is shown.
				if (rownum == row - 1 && i == dataList.size()) {
					if (i % 3 == 0) {
						poplayout.addView(itemLinearLayout, rowlp);
						itemLinearLayout = new LinearLayout(this);
					}
					ImageView more = new ImageView(this);
					more.setBackgroundResource(R.drawable.jiahao_bankuai);
					more.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = new Intent(
									BBSShouyeActivity.this,
									BookSectionActivityTwo.class);
							intent.putExtra("choosemore", true);
							startActivity(intent);
						}
					});
					itemLinearLayout.addView(more, itemlp);
					poplayout.addView(itemLinearLayout, rowlp);
					// Skips the row flush below, because the last row has just been added.
					continue;
				}
				if (i % 3 == 0) {
					poplayout.addView(itemLinearLayout, rowlp);
					itemLinearLayout = new LinearLayout(this);
					rownum++;
				}
			}
			pop = new PopupWindow(popview, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
			// A non-null background lets touches outside the popup and the back key dismiss it.
			pop.setBackgroundDrawable(new BitmapDrawable());
			pop.showAsDropDown(findViewById(R.id.top_layout));
			pop.setOutsideTouchable(true);
		}
		if (viewId == R.id.btn_survey_statistics) {// 问卷调查统计
			Intent intent = new Intent(this, SurveyStatisticActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Converts dp to pixels for this screen's density; the tab listener uses it for the 100 dp
	 * scroll offset.
	 */
	public float getRawSize(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	/**
	 * Converts sp to pixels, so the value follows the user's font scale.
	 */
	public float getTextRawSize(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value,
				getResources().getDisplayMetrics());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on resultCode, not requestCode; only a result code of 1 with a non-empty
		// typeindex extra rebuilds the screen.
		switch (resultCode) {
		case 1:
			if (data != null && data.hasExtra("typeindex")
					&& !"".equals(data.getStringExtra("typeindex"))) {
				// Re-arms the pre-draw selection, so the rebuilt strip checks the requested tab
				// once it is laid out.
				isOne = false;
				isCheckedTwo = true;
				page = Integer.parseInt(data.getStringExtra("typeindex"));
				// Page 0 is already current after the rebuild, so no page change follows it.
				isCheckedOne = page != 0;
				// Rebuilds tabs and pager from the saved sections, then moves to page.
				groupData();
			}
			break;
		default:
			break;
		}
	}

	private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		/**
		 * Keeps the tab strip in line with swipes: clicking the tab for position runs the same
		 * code as tapping it, and that code sets the pager to the page it is already on.
		 */
		@Override
		public void onPageSelected(int position) {
			if (isCheckedOne) {
				// Used up by the single page change that comes from the rebuild, because cut()
				// selects the tab for that page itself after layout.
				isCheckedOne = false;
			} else {
				RadioButton radioButton = (RadioButton) findViewById(_id
						+ position);
				radioButton.performClick();
			}
		}
	}
}
