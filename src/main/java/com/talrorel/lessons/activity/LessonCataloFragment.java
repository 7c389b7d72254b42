/*
 * Shows a course's chapter catalog as an expandable list and sends taps on its entries either to
 * the host callback or to a screen for the activity's type. onCreateView starts two requests
 * through JsonTools.getJsonInfo: the catalog (action 0) and the last-studied record (action 2).
 * logicFinish handles each answer by its action number, and isshowpop records which one came first
 * so the "last studied" pop-up appears only once both are in. The catalog answer builds a tree in
 * list and a flat list2 of leaf activities in catalog order. canread and getpoision use list2 to
 * block an activity while an earlier required one is unfinished. Video taps request play URLs
 * (action 1), and the answer is broadcast to the player.
 */
package com.talrorel.lessons.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.frame.app.IMApplication;
import com.frame.ui.PublicDialog;
import com.frame.ui.PullToRefreshLayout;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.OpenFileUtil;
import com.solreza.dev.frame.util.IntentCommon;
import com.talrorel.lessons.bean.LessonCatalogBean;
import com.talrorel.lessons.bean.LessonStudyBean;
import com.talrorel.lessons.bean.VideoDemandBean;
import com.talrorel.lessons.bean.callback;
import com.talrorel.lessons.flipshare.FlipShareView;
import com.talrorel.lessons.flipshare.ShareItem;
import com.talrorel.lessons.logic.LessonCatalogFragmentAdapter;
import com.talrorel.lineAct.activityInfo.activity.ActivityinfoQueryActivity;
import com.talrorel.lineAct.exam.activity.ExamAccountsActivity;
import com.talrorel.lineAct.exam.activity.ExamFramActivity;
import com.talrorel.lineAct.topicdiscussion.TopicDiscussionIndexActivity;
import com.talrorel.survey.activity.SurveAccomplishActivity;
import com.talrorel.survey.activity.SurveyAcitivity;
import com.palmla.university.student.R;

import fay.frame.ui.U;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint check is suppressed for the constructor with arguments. A fragment that the system
 * restores takes calback from its host and has no lesson_title.
 */
@SuppressLint("ValidFragment")
public class LessonCataloFragment extends Fragment implements View.OnClickListener,
		ICallBack, PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
	/**
	 * Root view inflated in onCreateView; initView finds every child view in it.
	 */
	private View fragmengview;
	private ListView listview;
	private LessonCatalogFragmentAdapter adapter;
	private LinearLayout content_rl;
	private LinearLayout layout_no_data, net_status_bar_info_center;
	/**
	 * list holds the top-level catalog entries, each with nested children; list2 holds only the
	 * leaf activities, in catalog order. Both are cleared and refilled on each catalog answer.
	 */
	private List<LessonCatalogBean> list, list2;
	/**
	 * Page count taken from the server's paging fields; a value of 1 or less switches the footer
	 * to its no-more-data text.
	 */
	private int countPage = 0;
	/**
	 * onRefresh resets page to 1, but refresh always sends a fixed pageSize of "1000" rather than
	 * these fields.
	 */
	private int page = 1, pageSize = 10;
	String flag = "";
	private Context context;
	// 底部加载布局
	private LayoutInflater inflater = null;
	/**
	 * Footer inflated in initView; content_rl, foot_tv and foot_progressBar are its children and
	 * are toggled by initPaging and logicFinish.
	 */
	private View footView;
	private TextView foot_tv;
	private ProgressBar foot_progressBar;
	/**
	 * Taken from the host intent's "courseId" extra; it stays empty when the extra is absent and
	 * is sent as-is in every request.
	 */
	private String courseId = "";
	private Button flip_button;
	/**
	 * Index in list2 of the activity last passed to Checktype; -1 until then. getcurrent exposes
	 * it.
	 */
	int currenttag = -1;

	/**
	 * Passed unchanged to every calback.onCheck call.
	 */
	LessonStudyBean lessonStudyBean = new LessonStudyBean();

	PublicDialog dialog;
	// 1：目录已先返回，等待最近学习记录；2：最近学习记录已先返回，等待目录
	private int isshowpop = 0;
	/**
	 * Index in list of the chapter that holds the last-studied activity. getrecentlylist sets it,
	 * and logicFinish uses it to scroll to that chapter and expand it.
	 */
	private int recentpoision;
	/**
	 * Gets onCheck for "C" entries and activity rows. It is set by the two-argument constructor
	 * or, after a restore, by onAttach.
	 */
	callback calback;
	/**
	 * Filled by the action 2 answer. showpopwindow does nothing while its activityId is null or
	 * empty.
	 */
	LessonCatalogBean RecentlyBean;
	/**
	 * Reused for every video tap: activityId is set when the request goes out, and the URL lists
	 * are cleared and refilled when action 1 answers.
	 */
	VideoDemandBean DemandBean;
	/**
	 * Host cast in initView; refresh and logicFinish use its loadingDalog, so the fragment must
	 * sit in a LessonDetailQueryActivity.
	 */
	private LessonDetailQueryActivity activity;
	/**
	 * Given by the constructor; logicFinish writes the course name into it only while its text is
	 * still empty.
	 */
	private TextView lesson_title;

	/**
	 * Used when the system recreates the fragment; calback is then taken from the host in
	 * onAttach.
	 */
	public LessonCataloFragment() {
	}

	public LessonCataloFragment(callback calback, TextView lesson_title) {
		this.calback = calback;
		this.lesson_title = lesson_title;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// A fragment restored through the no-argument constructor takes its callback from the host.
		if (calback == null && context instanceof callback) {
			calback = (callback) context;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the view is attached by the fragment manager through the
		// return value.
		fragmengview = inflater.inflate(R.layout.lessonsquery_catalogview, null);
		context = getActivity();
		// initView must run first: refresh uses activity, and both answers use the list, adapter
		// and views it creates.
		initView();
		refresh();
		// The two requests are not ordered; whichever answers second triggers the pop-up through
		// the isshowpop handshake.
		getrecentlylesson();
		return fragmengview;
	}

	private void initView() {
		activity = (LessonDetailQueryActivity) getActivity();
		RecentlyBean = new LessonCatalogBean();
		if (getActivity().getIntent().hasExtra("courseId")) {
			courseId = getActivity().getIntent().getStringExtra("courseId");
		}
		flip_button = (Button) fragmengview.findViewById(R.id.flip_button);
		DemandBean = new VideoDemandBean();
		layout_no_data = (LinearLayout) fragmengview
				.findViewById(R.id.layout_no_data);
		net_status_bar_info_center = (LinearLayout) fragmengview
				.findViewById(R.id.net_status_bar_info_center);
		net_status_bar_info_center.setOnClickListener(this);
		listview = (ListView) fragmengview
				.findViewById(R.id.lessoncatalog_Listview);
		list = new ArrayList<LessonCatalogBean>();
		list2 = new ArrayList<>();
		// The adapter is built over the still-empty list; logicFinish later hands it the filled
		// list through setListData.
		adapter = new LessonCatalogFragmentAdapter(getActivity(), list, this,
				courseId);
		listview.setAdapter(adapter);
		inflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// Inflated through the system inflater service rather than the onCreateView argument, with
		// no parent.
		footView = inflater.inflate(R.layout.frame_foot_load_more, null);
		content_rl = (LinearLayout) footView.findViewById(R.id.content_rl);
		foot_tv = (TextView) footView.findViewById(R.id.foot_tv);
		foot_progressBar = (ProgressBar) footView
				.findViewById(R.id.foot_progressBar);
		initdialog();

	}

	/**
	 * Sets up a two-button prompt with left and right buttons shown and the second line hidden;
	 * both button handlers are empty.
	 */
	private void initdialog() {
		dialog = new PublicDialog(getActivity());
		dialog.setTitle("提示");
		dialog.setLeftButtonVisible(true);
		dialog.setRightButtonVisible(true);
		dialog.setLeftButton("取消");
		dialog.setRightButton("确定");
		dialog.setLinetowVisible(false);
		dialog.setRightButtonClick(new PublicDialog.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}

	// 获取最近学习的记录
	private void getrecentlylesson() {
		// Sends the course and current user id; the answer reaches logicFinish as action 2.
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("courseId", courseId);
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		JsonTools.getJsonInfo(this, "https://www.campus-host.example/console/mobile/personDynamic/readingActivity.yh", formMap, 2);
	}

	// 获取目录列表
	public void refresh() {
		// The host's loading dialog stays up until logicFinish action 0 dismisses it.
		activity.loadingDalog.show();
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("courseId", courseId);
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		// Asks for up to 1000 entries so the whole catalog arrives as one page; onLoadMore relies
		// on this.
		formMap.put("pageSize", "1000");
		JsonTools.getJsonInfo(this, "https://www.campus-host.example/console/mobile/courseChapter/viewList.yh", formMap, 0);

	}

	// 刷新课程列表
	public void refreshlistview(String activityId) {
		getrefreshlist(activityId);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Walks the tree the same way as getrecentlylist, building a label path, but on a match it
	 * sets the matched activity's pdStatus to "commit". It does not touch recentpoision or clear
	 * the path on a miss. For example, a match on the second activity of child 1 of chapter 3
	 * returns "03 Name", "03 -01 Child" and the title.
	 */
	public List getrefreshlist(String acId) {
		List<String> recentlylist = new ArrayList<>();
		boolean isquit = false;
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (isquit) {
					recentpoision = i - 1;
					break;
				}
				recentlylist.clear();
				LessonCatalogBean bean = list.get(i);
				String poision1 = "";
				// Chapter numbers are zero-padded to two digits: i=0 gives "01 ", i=9 gives "10 ".
				if (i < 9) {
					poision1 = "0" + (i + 1) + " ";
				} else {
					poision1 = (i + 1) + " ";
				}

				// A "C" chapter holds exactly one activity at list.get(0), so only that one is
				// compared.
				if ("C".equals(bean.sectionTypeCode)) {
					if (acId.equals(bean.list.get(0).activityId)) {
						recentlylist.add(poision1
								+ bean.list.get(0).activityTitle);
						bean.list.get(0).pdStatus = "commit";
						break;
					}
				} else {
					recentlylist.add(poision1 + bean.chapterName);
					if (bean.list != null) {
						for (int j = 0; j < bean.list.size(); j++) {
							if (isquit) {
								break;
							}
							LessonCatalogBean bean2 = bean.list.get(j);
							// Trims the path back to the chapter label before each child: with 2
							// entries index 1 goes; with 3, index 2 then index 1 go.
							if (recentlylist.size() > 1
									&& recentlylist.size() <= 2) {
								recentlylist.remove(1);
							} else if (recentlylist.size() > 2) {
								recentlylist.remove(2);
								recentlylist.remove(1);
							}
							String poision2 = "";
							// Child labels extend the chapter label; for example, i=1 and j=2 give
							// "02 -03 ".
							if (j < 9) {
								poision2 = poision1 + "-0" + (j + 1) + " ";
							} else {
								poision2 = poision1 + "-" + (j + 1) + " ";
							}
							if ("C".equals(bean2.sectionTypeCode)) {
								if (acId.equals(bean2.list.get(0).activityId)) {
									recentlylist.add(poision2
											+ bean2.list.get(0).activityTitle);
									// A "C" child adds both the numbered and the bare title, so a
									// match here yields three entries.
									recentlylist.add(bean2.list.get(0).activityTitle);
									bean2.list.get(0).pdStatus = "commit";
									isquit = true;
									break;
								}
							} else {
								recentlylist
										.add(poision2 + bean2.chapterName);
								if (bean2.list != null) {

									for (int k = 0; k < bean2.list.size(); k++) {
										if (isquit) {
											break;
										}
										// Keeps the path at chapter, child and one activity by
										// dropping the previous activity's title before adding the
										// next.
										if (recentlylist.size() > 2) {
											recentlylist.remove(2);
										}
										LessonCatalogBean bean3 = bean2.list
												.get(k);
										if (!"video"
												.equals(bean3.activityTypeCode)) {
											recentlylist
													.add(bean3.activityTitle);
										} else {
											// Video activities appear under a fixed label instead
											// of their title.
											recentlylist.add("教学视频");
										}

										// The match is checked after the label is added, so the
										// matched activity is the path's last entry.
										if (acId.equals(bean3.activityId)) {
											bean3.pdStatus = "commit";
											isquit = true;
											break;
										}
									}
								}

							}

						}
					}

				}
			}
		}
		return recentlylist;

	}

	public void initPaging(JSONObject json) throws JSONException {
		// getString throws JSONException when a key is missing, which ends logicFinish's parse
		// before list is cleared, so the old rows stay.
		String pageSizeString = json.getString("pageSize");
		String countPageString = json.getString("countPage");
		String pageString = json.getString("page");
		if (pageSizeString != null && countPageString != null
				&& pageString != null) {
			countPage = Integer.parseInt(countPageString);
			// A single page means nothing more to load: the footer shows the no-more-data text and
			// the spinner is hidden.
			if (countPage <= 1) {
				content_rl.setVisibility(View.VISIBLE);
				foot_tv.setText(getString(R.string.no_more_data));
				foot_progressBar.setVisibility(View.GONE);
			}
		}

	}

	// 作用为，用广播促发正在播放视频暂停
	public void isplaying() {
		// Exam, info, survey and discussion entries call this before opening their screen; video
		// and file entries do not.
		Intent intent = new Intent();
		intent.setAction("pause_videoplayer");
		getActivity().sendBroadcast(intent);
	}

	// 判断类型跳转方法
	public void Checktype(LessonCatalogBean bean) {
		// When no list2 entry matches, currenttag keeps its previous value.
		for (int i = 0; i < list2.size(); i++) {
			if (bean.activityId.equals(list2.get(i).activityId)) {
				currenttag = i;
				break;
			}
		}
		Intent intent = new Intent();
		if ("testPaper".equals(bean.activityTypeCode)
				|| "homeworkInfo".equals(bean.activityTypeCode)) {
			isplaying();
			// A graded paper ("correct") opens the results screen; any other status opens the exam
			// screen.
			if ("correct".equals(bean.pdStatus)) {// 已经批改的
				intent = new Intent(getActivity(), ExamAccountsActivity.class);
			} else {
				intent = new Intent(getActivity(), ExamFramActivity.class);
			}
			intent.putExtra("titleName", bean.activityTitle);
			intent.putExtra("testId", bean.activityId);
			intent.putExtra("courseId", courseId);
			intent.putExtra("typeCode", bean.activityTypeCode);
			intent.putExtra("pdStatus", bean.pdStatus);
			// requestcode travels as the string extra "101"; the screen is opened with
			// startActivity, so no result comes back here.
			intent.putExtra("requestcode", "101");
			startActivity(intent);
		} else if ("activityInfo".equals(bean.activityTypeCode)) {
			isplaying();
			intent = new Intent(getActivity(), ActivityinfoQueryActivity.class);
			intent.putExtra("entityId", bean.activityId);
			startActivity(intent);
		} else if ("courseextres".equals(bean.activityTypeCode)) {
			// File entries have three paths: downloaded and collapsed opens the local copy;
			// downloaded and expanded collapses; not downloaded toggles isdownloadlaunch. Each
			// path except the first then redraws.
			if (bean.isdownload) {
				if (!bean.isdownloadlaunch) {
					String url = bean.filePathFull;
					String[] urls = url.split("/");
					// Only the URL's last segment is kept: ".../docs/a.pdf" gives "a.pdf", joined
					// to path the same way logicFinish checks for an existing copy.
					String fileuri = urls[urls.length - 1];
					String pathName = path + "/" + fileuri;
					// A null intent from OpenFileUtil ends in a "file not found" toast instead of
					// a launch.
					intent = OpenFileUtil.openFile(pathName);
					if (intent != null) {
						getActivity().startActivity(intent);
					} else {
						U.Toast(getActivity(), "找不到文件");
					}
				} else {
					bean.isdownloadlaunch = false;
					adapter.notifyDataSetChanged();
				}

			} else {
				if (bean.isdownloadlaunch) {
					bean.isdownloadlaunch = false;
				} else {
					bean.isdownloadlaunch = true;
				}
				adapter.notifyDataSetChanged();
			}

		} else if ("video".equals(bean.activityTypeCode)) {
			// Video entries open no screen: the request answers as action 1, which broadcasts the
			// play data.
			Map<String, String> formMap = new HashMap<String, String>();
			formMap.put("courseId", courseId);
			formMap.put("resourceId", bean.activityId);
			formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
			JsonTools.getJsonInfo(this, "https://www.campus-host.example/console/mobile/resourceInfo/view.yh", formMap, 1);
			// Set now so the bean broadcast on the action 1 answer carries this activity's id.
			DemandBean.activityId = bean.activityId;
		} else if ("surveyMaster".equals(bean.activityTypeCode)) {
			isplaying();
			// A submitted survey ("commit") opens the completed view; otherwise the survey form
			// opens.
			if ("commit".equals(bean.pdStatus)) {// 已经完成
				intent = new Intent(getActivity(),
						SurveAccomplishActivity.class);
			} else {
				intent = new Intent(getActivity(), SurveyAcitivity.class);
			}

			intent.putExtra("titleName", bean.activityTitle);
			intent.putExtra("surveyId", bean.activityId);
			intent.putExtra("pdStatus", bean.pdStatus);
			intent.putExtra("requestcode", "101");
			startActivity(intent);
		} else if ("discussionInfo".equals(bean.activityTypeCode)) {
			isplaying();
			intent = new Intent(getActivity(),
					TopicDiscussionIndexActivity.class);
			intent.putExtra("discussionId", bean.activityId);
			intent.putExtra("courseId", courseId);
			startActivity(intent);
		}
		// The selection changes for every type, including ones that open nothing.
		adapter.setSelectId(bean.activityId);
		adapter.notifyDataSetChanged();
	}

	// 判断是否可观看，逻辑：判断此chapteid之前的块有没有未完成的必修，如果有
	// 则输出提示信息；
	private LessonCatalogBean canread(LessonCatalogBean bean) {
		LessonCatalogBean bean2 = null;
		// getpoision gives 0 when the id is not found, so the loop checks nothing and the entry is
		// allowed.
		int poision = getpoision(bean);
		for (int i = 0; i < poision; i++) {
			LessonCatalogBean bean1 = list2.get(i);
			if ("Y".equals(bean1.isMust)) {
				if ("N".equals(bean1.pdStatus) || "read".equals(bean1.pdStatus)) {
					bean2 = bean1;
					break;
				}
			} else {
				continue;
			}
		}
		return bean2;

	}

	/**
	 * First index in list2 whose activityId equals the bean's; 0 when none does, the same value as
	 * a match on the first item.
	 */
	private int getpoision(LessonCatalogBean bean) {
		String id = bean.activityId;
		int poision = 0;
		for (int i = 0; i < list2.size(); i++) {
			LessonCatalogBean bee = list2.get(i);
			if (id.equals(bee.activityId)) {
				poision = i;
				break;
			}
		}
		return poision;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The retry bar shown when offline reloads the catalog.
		case R.id.net_status_bar_info_center:
			refresh();
			break;
		// The tag is a catalog bean. For a "C" chapter, its single activity goes to
		// calback.onCheck when canread allows it. For other chapters, every video under the bean
		// is checked and opened through Checktype in turn.
		case R.id.lesson_childlayout:
			LessonCatalogBean bean = (LessonCatalogBean) v.getTag();
			if ("C".equals(bean.sectionTypeCode)) {
				if (bean.list != null && bean.list.size() > 0) {
					LessonCatalogBean bean2 = bean.list.get(0);
					LessonCatalogBean catalog = canread(bean2);
					if (catalog == null) {
						calback.onCheck(bean2, 1, lessonStudyBean);
					} else {
						// The blocking toast names the required entry by chapterName when it has
						// one, else by activityTitle.
						if ("".equals(catalog.chapterName)
								|| catalog.chapterName == null) {
							U.Toast(getActivity(), "您需要先完成"
									+ catalog.activityTitle);
						} else {
							U.Toast(getActivity(), "您需要先完成"
									+ catalog.chapterName);
						}
					}

				}
			} else {
				if (bean.list != null) {
					for (int i = 0; i < bean.list.size(); i++) {
						if ("video".equals(bean.list.get(i).activityTypeCode)) {
							LessonCatalogBean bean5 = bean.list.get(i);
							LessonCatalogBean catalog = canread(bean5);
							if (catalog == null) {
								Checktype(bean5);
							} else {
								if ("".equals(catalog.chapterName)
										|| catalog.chapterName == null) {
									U.Toast(getActivity(), "您需要先完成"
											+ catalog.activityTitle);
								} else {
									U.Toast(getActivity(), "您需要先完成"
											+ catalog.chapterName);
								}
							}

						}
					}
				}
			}
			break;

		// The tag is an activity bean; it goes to the host only when no earlier required activity
		// is unfinished.
		case R.id.lesson_childlayout2:
			LessonCatalogBean bean4 = (LessonCatalogBean) v.getTag();
			LessonCatalogBean catalog = canread(bean4);
			if (catalog == null) {
				calback.onCheck(bean4, 1, lessonStudyBean);
			} else {
				if ("".equals(catalog.chapterName)
						|| catalog.chapterName == null) {
					U.Toast(getActivity(), "您需要先完成"
							+ catalog.activityTitle);
				} else {
					U.Toast(getActivity(), "您需要先完成"
							+ catalog.chapterName);
				}
			}
			break;
		case R.id.lessoncatalog_icon_launch:
			// The tag is an Integer index into list; the chapter's expanded flag flips and the
			// list redraws.
			int tag = (Integer) v.getTag();
			if (list.get(tag).islaunch) {
				list.get(tag).islaunch = false;
			} else {
				list.get(tag).islaunch = true;
			}
			adapter.notifyDataSetChanged();
			break;

		case R.id.lessonscatalog_layout:
			// A "C" chapter opens its activity like the other handlers do; a chapter with children
			// toggles expansion; an empty chapter does nothing.
			int tag2 = (Integer) v.getTag();
			LessonCatalogBean bean3 = list.get(tag2);
			if ("C".equals(bean3.sectionTypeCode)) {
				if (bean3.list != null && bean3.list.size() > 0) {
					LessonCatalogBean bean2 = bean3.list.get(0);
					LessonCatalogBean catalog2 = canread(bean2);
					if (catalog2 == null) {
						calback.onCheck(bean2, 1, lessonStudyBean);
					} else {
						if ("".equals(catalog2.chapterName)
								|| catalog2.chapterName == null) {
							U.Toast(getActivity(), "您需要先完成"
									+ catalog2.activityTitle);
						} else {
							U.Toast(getActivity(), "您需要先完成"
									+ catalog2.chapterName);
						}
					}

				}
			} else {
				if (bean3.list != null && bean3.list.size() > 0) {
					if (bean3.islaunch) {
						bean3.islaunch = false;
					} else {
						bean3.islaunch = true;
					}
					adapter.notifyDataSetChanged();
				}
			}
			break;

		}
	}

	/**
	 * Shows "last studied" as a flip menu anchored on flip_button: a header item plus the 1 to 3
	 * path entries from getrecentlylist. It also sets recentpoision through that call, which
	 * logicFinish reads right after. An empty path, meaning no match, shows nothing.
	 */
	private void showpopwindow() {
		if (RecentlyBean.activityId == null
				|| "".equals(RecentlyBean.activityId)) {
			return;
		}
		List<String> recentlylist = getrecentlylist(RecentlyBean.activityId);
		Random random = new Random();
		// nextInt(3) gives 0, 1 or 2: 0 uses anim type 1, 1 keeps the builder's default, and 2
		// uses anim type 2 with a 500 item duration.
		int ran = random.nextInt(3);
		// The path size decides how many entries follow the header; getrecentlylist never returns
		// more than three.
		int number = recentlylist.size();
		switch (number) {
		case 1:
			if (ran == 0) {
				// 0x60000000 is black at alpha 0x60, a translucent backdrop shared by all nine
				// variants.
				new FlipShareView.Builder(getActivity(), flip_button)
						.addItem(
								new ShareItem("您上次学习到了:", Color.WHITE,
										getActivity().getResources().getColor(
												R.color.public_title_bg)))
						.addItem(
								new ShareItem(recentlylist.get(0),
										Color.WHITE,
										getActivity().getResources().getColor(
												R.color.public_title_bg)))
						.setBackgroundColor(0x60000000).setAnimType(1).create();

			} else if (ran == 1) {

				new FlipShareView.Builder(getActivity(), flip_button)
						.addItem(
								new ShareItem("您上次学习到了:", Color.WHITE,
										getActivity().getResources().getColor(
												R.color.public_title_bg)))
						.addItem(
								new ShareItem(recentlylist.get(0),
										Color.WHITE,
										getActivity().getResources().getColor(
												R.color.public_title_bg)))
						.setBackgroundColor(0x60000000).create();

			} else if (ran == 2) {
				new FlipShareView.Builder(getActivity(), flip_button)
						.addItem(
								new ShareItem("您上次学习到了:", Color.WHITE,
										getActivity().getResources().getColor(
												R.color.public_title_bg)))
						.addItem(
								new ShareItem(recentlylist.get(0),
										Color.WHITE,
										getActivity().getResources().getColor(
												R.color.public_title_bg)))
						.setItemDuration(500).setBackgroundColor(0x60000000).setAnimType(2).create();

			}
			break;
		case 2:
			if (ran == 0) {

				new FlipShareView.Builder(getActivity(), flip_button)
						.addItem(
								new ShareItem("您上次学习到了:", Color.WHITE,
										getActivity().getResources().getColor(
												R.color.public_title_bg)))
						.addItem(
								new ShareItem(recentlylist.get(0),
										Color.WHITE,
										getActivity().getResources().getColor(
												R.color.public_title_bg)))
						.addItem(
								new ShareItem(recentlylist.get(1),
										Color.WHITE,
										getActivity().getResources().getColor(
												R.color.public_title_bg)))
						.setBackgroundColor(0x60000000).setAnimType(1).create();

			} else if (ran == 1) {

				new FlipShareView.Builder(getActivity(), flip_button)
						.addItem(
								new ShareItem("您上次学习到了:", Color.WHITE,
										getActivity().getResources().getColor(
												R.color.public_title_bg)))
						.addItem(
								new ShareItem(recentlylist.get(0),
										Color.WHITE,
										getActivity().getResources().getColor(
												R.color.public_title_bg)))
						.addItem(
								new ShareItem(recentlylist.get(1),
										Color.WHITE,
										getActivity().getResources().getColor(
												R.color.public_title_bg)))
						.setBackgroundColor(0x60000000).create();

			} else if (ran == 2) {
				new FlipShareView.Builder(getActivity(), flip_button)
						.addItem(
								new ShareItem("您上次学习到了:", Color.WHITE,
										getActivity().getResources().getColor(
												R.color.public_title_bg)))
						.addItem(
								new ShareItem(recentlylist.get(0),
										Color.WHITE,
										getActivity().getResources().getColor(
												R.color.public_title_bg)))
						.addItem(
								new ShareItem(recentlylist.get(1),
										Color.WHITE,
										getActivity().getResources().getColor(
												R.color.public_title_bg)))
						.setItemDuration(500).setBackgroundColor(0x60000000).setAnimType(2).create();

			}
			break;
		case 3:
			if (ran == 0) {

				new FlipShareView.Builder(getActivity(), flip_button)
						.addItem(
								new ShareItem("您上次学习到了:", Color.WHITE,
										getActivity().getResources().getColor(
												R.color.public_title_bg)))
						.addItem(
								new ShareItem(recentlylist.get(0),
										Color.WHITE,
										getActivity().getResources().getColor(
												R.color.public_title_bg)))
						.addItem(
								new ShareItem(recentlylist.get(1),
										Color.WHITE,
										getActivity().getResources().getColor(
												R.color.public_title_bg)))
						.addItem(
								new ShareItem(recentlylist.get(2),
										Color.WHITE,
										getActivity().getResources().getColor(
												R.color.public_title_bg)))
						.setBackgroundColor(0x60000000).setAnimType(1).create();

			} else if (ran == 1) {

				new FlipShareView.Builder(getActivity(), flip_button)
						.addItem(
								new ShareItem("您上次学习到了:", Color.WHITE,
										getActivity().getResources().getColor(
												R.color.public_title_bg)))
						.addItem(
								new ShareItem(recentlylist.get(0),
										Color.WHITE,
										getActivity().getResources().getColor(
												R.color.public_title_bg)))
						.addItem(
								new ShareItem(recentlylist.get(1),
										Color.WHITE,
										getActivity().getResources().getColor(
												R.color.public_title_bg)))
						.addItem(
								new ShareItem(recentlylist.get(2),
										Color.WHITE,
										getActivity().getResources().getColor(
												R.color.public_title_bg)))
						.setBackgroundColor(0x60000000).create();

			} else if (ran == 2) {
				new FlipShareView.Builder(getActivity(), flip_button)
						.addItem(
								new ShareItem("您上次学习到了:", Color.WHITE,
										getActivity().getResources().getColor(
												R.color.public_title_bg)))
						.addItem(
								new ShareItem(recentlylist.get(0),
										Color.WHITE,
										getActivity().getResources().getColor(
												R.color.public_title_bg)))
						.addItem(
								new ShareItem(recentlylist.get(1),
										Color.WHITE,
										getActivity().getResources().getColor(
												R.color.public_title_bg)))
						.addItem(
								new ShareItem(recentlylist.get(2),
										Color.WHITE,
										getActivity().getResources().getColor(
												R.color.public_title_bg)))
						.setItemDuration(500).setBackgroundColor(0x60000000).setAnimType(2).create();

			}
			break;

		default:
			break;
		}
	}

	/**
	 * Returns list2 itself, so callers see later reloads and any changes made through it.
	 */
	public List getlist() {
		return list2;
	}

	/**
	 * Builds the label path to acId and sets recentpoision to its chapter's index, without
	 * changing any status. Unlike getrefreshlist, video activities add no label, and a miss
	 * returns an empty list. For example, the third, non-video activity of child 2 of chapter 1
	 * gives "01 Intro", "01 -02 Basics" and the title, with recentpoision 0.
	 */
	public List getrecentlylist(String acId) {
		List<String> recentlylist = new ArrayList<>();
		boolean isquit = false;
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (isquit) {
					// recentpoision is set here when the loop starts the chapter after the match,
					// so it is the matched chapter's index. A match in the last chapter, or in a
					// "C" chapter, ends the loop without reaching this line, so the match itself
					// sets recentpoision.
					recentpoision = i - 1;
					break;
				}
				recentlylist.clear();
				LessonCatalogBean bean = list.get(i);
				String poision1 = "";
				if (i < 9) {
					poision1 = "0" + (i + 1) + " ";
				} else {
					poision1 = (i + 1) + " ";
				}

				if ("C".equals(bean.sectionTypeCode)) {
					// A "C" chapter is matched only by its single activity.
					if (acId.equals(bean.list.get(0).activityId)) {
						recentlylist.add(poision1
								+ bean.list.get(0).activityTitle);
						recentpoision = i;
						isquit = true;
						break;
					}
				} else {
					recentlylist.add(poision1 + bean.chapterName);
					if (bean.list != null) {
						for (int j = 0; j < bean.list.size(); j++) {
							if (isquit) {
								break;
							}
							LessonCatalogBean bean2 = bean.list.get(j);
							// Cuts the path back to the chapter label before trying the next
							// child, the same trim as in getrefreshlist.
							if (recentlylist.size() > 1
									&& recentlylist.size() <= 2) {
								recentlylist.remove(1);
							} else if (recentlylist.size() > 2) {
								recentlylist.remove(2);
								recentlylist.remove(1);
							}
							String poision2 = "";
							if (j < 9) {
								poision2 = poision1 + "-0" + (j + 1) + " ";
							} else {
								poision2 = poision1 + "-" + (j + 1) + " ";
							}
							if ("C".equals(bean2.sectionTypeCode)) {
								if (acId.equals(bean2.list.get(0).activityId)) {
									recentlylist.add(poision2
											+ bean2.list.get(0).activityTitle);
									// A "C" child adds both the numbered and the bare title,
									// giving three entries.
									recentlylist.add(bean2.list.get(0).activityTitle);
									recentpoision = i;
									isquit = true;
									break;
								}
							} else {
								recentlylist
										.add(poision2 + bean2.chapterName);
								if (bean2.list != null) {

									for (int k = 0; k < bean2.list.size(); k++) {
										if (isquit) {
											break;
										}
										if (recentlylist.size() > 2) {
											recentlylist.remove(2);
										}
										LessonCatalogBean bean3 = bean2.list
												.get(k);
										// Video activities add nothing, so a matched video leaves
										// only chapter and child, two entries.
										if (!"video"
												.equals(bean3.activityTypeCode)) {
											recentlylist
													.add(bean3.activityTitle);
										}
										if (acId.equals(bean3.activityId)) {
											recentpoision = i;
											isquit = true;
											break;
										}
									}
								}
							}

						}
					}

				}
			}

		}
		// Without a match the partial path of the last chapter walked is dropped, which tells
		// showpopwindow to show nothing.
		if (!isquit) {
			recentlylist.clear();
		}
		return recentlylist;
	}

	/**
	 * Index set by Checktype; -1 before any entry has been opened.
	 */
	public int getcurrent() {
		return currenttag;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A position equal to the adapter's count lies past its items, such as a footer row, and
		// is ignored.
		if (position != adapter.getCount()) {
			LessonCatalogBean bean = list.get(position);
			if ("C".equals(bean.sectionTypeCode)) {
				// 直接跳转
				if (bean.list != null && bean.list.size() > 0) {
					LessonCatalogBean bean2 = bean.list.get(0);
					LessonCatalogBean catalog2 = canread(bean2);
					if (catalog2 == null) {
						calback.onCheck(bean2, 1, lessonStudyBean);
					} else {
						if ("".equals(catalog2.chapterName)
								|| catalog2.chapterName == null) {
							U.Toast(getActivity(), "您需要先完成"
									+ catalog2.activityTitle);
						} else {
							U.Toast(getActivity(), "您需要先完成"
									+ catalog2.chapterName);
						}
					}
				}
			} else {
				// 展开或缩进list
				if (bean.list != null && bean.list.size() > 0) {
					if (bean.islaunch) {
						bean.islaunch = false;
					} else {
						bean.islaunch = true;
					}

					adapter.notifyDataSetChanged();
				}
			}

		}
	}

	@Override
	public void logicFinish(Object result, int action) {
		// Dispatches by request: 0 is the catalog, 1 is video play info, 2 is the last-studied
		// record. Each case catches every exception and prints it, so a bad answer leaves the
		// screen as it was at the failing step.
		switch (action) {
		case 0:
			try {
				// Closes the loading dialog opened by refresh, whatever the answer.
				activity.loadingDalog.dismiss();
				layout_no_data.setVisibility(View.GONE);
				net_status_bar_info_center.setVisibility(View.GONE);
				listview.setVisibility(View.VISIBLE);
				// A JSONObject is a catalog; a String shows the no-data view; null changes nothing
				// beyond the lines above.
				if (result != null && result instanceof JSONObject) {
					JSONObject json = (JSONObject) result;
					if (json != null) {
						listview.setVisibility(View.VISIBLE);
						layout_no_data.setVisibility(View.GONE);
						content_rl.setVisibility(View.VISIBLE);
						foot_tv.setText(getString(R.string.loading));
						initPaging(json);
						// Cleared only after initPaging has succeeded, so a paging error keeps the
						// previous rows.
						list.clear();
						list2.clear();

						// Non-"C" items carry childrenList, a list of sections each with an
						// activityList of activities. "C" items carry an activityList whose first
						// element becomes their single child.
						JSONArray array = (JSONArray) json.get("viewList");
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.getJSONObject(i);
							LessonCatalogBean bean = new LessonCatalogBean();
							bean.chapterId = object.getString("chapterId");
							bean.chapterName = object.getString("chapterName");
							bean.chapterStatusCode = object
									.getString("chapterStatusCode");
							bean.sectionTypeCode = object
									.getString("sectionTypeCode");
							// The first item that carries courseName sets the title, and only
							// while the title is still empty.
							if(object.has("courseName") && "".equals(lesson_title.getText().toString())){
								lesson_title.setText(object.getString("courseName"));
							}
							if (!"C".equals(bean.sectionTypeCode)) {
								if (!object.isNull("childrenList")) {
									JSONArray array2 = object
											.getJSONArray("childrenList");
									if (array2 != null && array2.length() > 0) {
										bean.list = new ArrayList<LessonCatalogBean>();
										for (int j = 0; j < array2.length(); j++) {
											JSONObject object2 = array2
													.getJSONObject(j);
											LessonCatalogBean bean2 = new LessonCatalogBean();
											// Every getString here needs its key; one missing key
											// throws and ends the parse, leaving list and list2
											// partly filled and the adapter not redrawn.
											bean2.chapterId = object2
													.getString("chapterId");
											bean2.chapterName = object2
													.getString("chapterName");
											bean2.chapterStatusCode = object2
													.getString("chapterStatusCode");
											bean2.courseName= object2
													.getString("courseName");
											bean2.sectionTypeCode = object2
													.getString("sectionTypeCode");
											if (!object2.isNull("activityList")) {
												JSONArray array3 = object2
														.getJSONArray("activityList");
												if (array3 != null
														&& array3.length() > 0) {
													bean2.list = new ArrayList<LessonCatalogBean>();
													for (int k = 0; k < array3
															.length(); k++) {
														JSONObject object3 = array3
																.getJSONObject(k);
														LessonCatalogBean bean3 = new LessonCatalogBean();
														bean3.activityId = object3
																.getString("activityId");
														bean3.activityTypeCode = object3
																.getString("activityTypeCode");
														bean3.activityTitle = object3
																.getString("activityTitle");
														bean3.activityTypeName = object3
																.getString("activityTypeName");
														bean3.pdStatus = object3
																.getString("pdStatus");
														bean3.isMust=object3.getString("isMust");
														if (object3
																.has("extresFilePath")) {
															bean3.filePathFull = object3
																	.getString("extresFilePath");

															String filePathFull = bean3.filePathFull;
															// A relative path gets the resource host prefixed;
															// an empty path, or one containing "http", is kept
															// as-is.
															if (!filePathFull
																	.equals("")
																	&& !filePathFull
																			.contains("http")) {
																bean3.filePathFull = "https://www.campus-host.example/resfiles"
																		+ filePathFull;

															}

															String url = bean3.filePathFull;
															String[] urls = url
																	.split("/");
															// Same local path rule as Checktype, so isdownload
															// true means Checktype can find the file to open.
															String pathName = path
																	+ "/"
																	+ urls[urls.length - 1];
															if (!url.equals("") && fileIsExists(pathName)) {
																bean3.isdownload = true;
															}

														}
														bean2.list.add(bean3);
														// list2 follows catalog order, which canread depends
														// on to find earlier required activities.
														list2.add(bean3);
													}
												}
											}
											bean.list.add(bean2);
										}
									}
								}
							} else {
								JSONArray array2 = object
										.getJSONArray("activityList");
								// Only the first activity of a "C" item is read; any others are
								// ignored.
								JSONObject object3 = array2.getJSONObject(0);
								bean.list = new ArrayList<LessonCatalogBean>();
								LessonCatalogBean bean2 = new LessonCatalogBean();
								bean2.activityId = object3
										.getString("activityId");
								bean2.activityTypeCode = object3
										.getString("activityTypeCode");
								bean2.activityTitle = object3
										.getString("activityTitle");
								bean2.activityTypeName = object3
										.getString("activityTypeName");
								bean2.pdStatus = object3.getString("pdStatus");
								bean2.isMust=object3.getString("isMust");
								if (object3.has("extresFilePath")) {
									bean2.filePathFull = object3
											.getString("extresFilePath");

									String filePathFull = bean2.filePathFull;
									if (!filePathFull.equals("")
											&& !filePathFull.contains("http")) {
										bean2.filePathFull = "https://www.campus-host.example/resfiles"
												+ filePathFull;

									}

									String url = bean2.filePathFull;
									String[] urls = url.split("/");
									String pathName = path + "/"
											+ urls[urls.length - 1];
									if (!url.equals("") && fileIsExists(pathName)) {
										bean2.isdownload = true;
									}

								}
								bean.list.add(bean2);
								list2.add(bean2);
							}
							list.add(bean);
						}
						adapter.setListData(list);
						adapter.notifyDataSetChanged();
						// If the recent record came first (2), the pop-up is shown now; otherwise
						// 1 tells the action 2 handler to show it.
						if (isshowpop == 2) {
							showpopwindow();
							// Must follow showpopwindow, which sets recentpoision through
							// getrecentlylist; when it returns early, the previous value (0 at
							// first) is used.
							listview.setSelection(recentpoision);
							list.get(recentpoision).islaunch = true;
							adapter.notifyDataSetChanged();
							isshowpop = 0;
						} else {
							isshowpop = 1;
						}

					} else {
						layout_no_data.setVisibility(View.VISIBLE);
						listview.setVisibility(View.GONE);
						content_rl.setVisibility(View.GONE);

					}
				} else if (result != null && result instanceof String) {
					layout_no_data.setVisibility(View.VISIBLE);
					listview.setVisibility(View.GONE);
					net_status_bar_info_center.setVisibility(View.GONE);
					content_rl.setVisibility(View.GONE);

				}
				// Checked after parsing: with rows loaded only a toast appears; with none, the
				// retry bar replaces the list.
				if (!isConnectingToInternet()) {
					layout_no_data.setVisibility(View.GONE);
					if (list.size() > 0) {
						U.Toast(getActivity(), "网络无连接，请检查后刷新");
					} else {
						listview.setVisibility(View.GONE);
						net_status_bar_info_center.setVisibility(View.VISIBLE);
						content_rl.setVisibility(View.GONE);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 1:
			try {
				// Builds the player's quality choices in three parallel lists kept at the same
				// index: standard from accessPath, then HD from hdAccessPath, each added only when
				// non-empty.
				if (result != null && result instanceof JSONObject) {
					JSONObject json = (JSONObject) result;
					DemandBean.videoplaytype.clear();
					DemandBean.videotypeurl.clear();
					DemandBean.videotype.clear();
					if (json != null) {

						if (json.has("accessPath")
								&& json.getString("accessPath") != null
								&& !"".equals(json.getString("accessPath"))) {
							DemandBean.videotypeurl.add(json
									.getString("accessPath"));
							// The extension is the text after the last dot. A standard path ending
							// ".m3u8" maps to "hls", ".flv" to "flv", and anything else to "mp4".
							String[] type1 = json.getString("accessPath").split(
									"\\.");
							String type = type1[type1.length - 1];
							if ("flv".equals(type)) {
								DemandBean.videoplaytype.add("flv");
							} else if ("m3u8".equals(type)) {
								DemandBean.videoplaytype.add("hls");
							} else {
								DemandBean.videoplaytype.add("mp4");
							}
							DemandBean.videotype.add("标清");

						}
						if (json.has("hdAccessPath")
								&& json.getString("hdAccessPath") != null
								&& !"".equals(json.getString("hdAccessPath"))) {
							DemandBean.videotypeurl.add(json
									.getString("hdAccessPath"));
							String[] type2 = json.getString("hdAccessPath")
									.split("\\.");
							// The HD mapping differs: "flv" and "mp4" keep their names and
							// anything else, including "m3u8", maps to "hls".
							String type3 = type2[type2.length - 1];
							if ("flv".equals(type3)) {
								DemandBean.videoplaytype.add("flv");
							} else if ("mp4".equals(type3)) {
								DemandBean.videoplaytype.add("mp4");
							} else {
								DemandBean.videoplaytype.add("hls");
							}
							DemandBean.videotype.add("高清");
						}
						// readedSecond is required; without it getString throws and no broadcast
						// is sent.
						DemandBean.readedSecond = json
								.getString("readedSecond");

						Intent intent = new Intent();
						// The player receives the filled DemandBean under the "bean" extra of this
						// broadcast action.
						intent.setAction("Refresh_videoplayer");
						intent.putExtra("bean", DemandBean);
						getActivity().sendBroadcast(intent);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 2:

			try {
				if (result != null && result instanceof JSONObject) {
					JSONObject json = (JSONObject) result;
					if (json != null) {
						// All three keys are required; a missing one throws before the handshake,
						// so the pop-up never shows for this load.
						RecentlyBean.activityId = json.getString("entityId");
						RecentlyBean.activityTitle = json
								.getString("entityName");
						RecentlyBean.activityTypeCode = json
								.getString("entityTypeCode");
						// If the catalog came first (1), the pop-up shows now and that chapter is
						// expanded; otherwise 2 tells the catalog handler to do it.
						if (isshowpop == 1) {
							showpopwindow();
							listview.setSelection(recentpoision);
							list.get(recentpoision).islaunch = true;
							adapter.notifyDataSetChanged();
							isshowpop = 0;
						} else {
							isshowpop = 2;
						}

					}
				} else if (result != null && result instanceof String) {
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Returns true only when the file exists; any exception while checking gives false.
	 */
	public boolean fileIsExists(String strFile) {
		try {
			File f = new File(strFile);
			if (f.exists()) {
				return true;
			}
		} catch (Exception e) {
			return false;
		}
		return false;

	}

	/**
	 * True when any network the system reports is CONNECTED; false when the service or its list is
	 * null.
	 */
	public boolean isConnectingToInternet() {
		ConnectivityManager connectivity = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Resets the page counter before reloading the whole catalog.
		page = 1;
		refresh();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Ends the load-more gesture at once, since refresh already fetches the whole catalog in
		// one page.
		pullToRefreshLayout.loadmoreFinish(0);
	}

	/**
	 * Folder on external storage used both to mark entries as downloaded and to open their local
	 * files; it is set when the fragment is constructed.
	 */
	public String path = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + IntentCommon.pathApk;

}
