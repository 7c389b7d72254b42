/*
 * Lists the study activities of one course, whose id is read from the host activity's intent, with
 * a swipe delete menu and a load-more footer. refresh sends entityId, userId and a page size of
 * 1000 through JsonTools.getJsonInfo with action 0. logicFinish rebuilds the whole list from
 * viewList each time, skipping entries whose typeCode is "1" or "2", and marks courseextres
 * entries whose file already exists under path. Row taps go to the callback's onCheck. The public
 * CheckType switches on typeCode: exam, homework, activity, survey and discussion entries start
 * activities after broadcasting a pause to the video player, and courseextres entries open a
 * downloaded file or toggle islaunch.
 */
package com.talrorel.lessons.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.frame.app.IMApplication;
import com.frame.ui.PullToRefreshLayout;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.OpenFileUtil;
import com.solreza.dev.frame.util.IntentCommon;
import com.talrorel.lessons.bean.LessonCatalogBean;
import com.talrorel.lessons.bean.LessonStudyBean;
import com.talrorel.lessons.bean.callback;
import com.talrorel.lessons.logic.StudyactivityFragmentAdapter;
import com.talrorel.lessons.swipemenulistview.SwipeMenu;
import com.talrorel.lessons.swipemenulistview.SwipeMenuCreator;
import com.talrorel.lessons.swipemenulistview.SwipeMenuItem;
import com.talrorel.lessons.swipemenulistview.SwipeMenuListView;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class StudyactivityFragment extends Fragment implements View.OnClickListener,
        ICallBack, PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
    private Context context;
    private View fragmengview;
    private SwipeMenuListView listview;
    private List<LessonStudyBean> list;
    private StudyactivityFragmentAdapter adapter;
    /**
     * Page count taken from the last response by initPaging; the scroll listener compares page
     * against it.
     */
    private int countPage = 0;
    private int page = 1;
    private int pageSize = 10;
    private PullToRefreshLayout pullToRefreshLayout;
    String flag = "";
    private LayoutInflater inflater = null;
    private View footView;
    private TextView foot_tv;
    private ProgressBar foot_progressBar;
    private LinearLayout content_rl, net_status_bar_info_center,
            layout_no_data;
    private String courseId = "";
    /**
     * Directory on external storage where downloaded resource files are looked up by file name; it
     * is computed when the fragment is constructed.
     */
    public String path = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + IntentCommon.pathApk;
    /**
     * An empty catalog bean passed with every row click to onCheck.
     */
    LessonCatalogBean lessonCatalogBean = new LessonCatalogBean();
    /**
     * Receives row clicks in onItemClick; it is set by the one-argument constructor or, failing
     * that, in onAttach from the host.
     */
    callback calback;

    /**
     * The framework re-creates fragments through this constructor, which leaves calback for
     * onAttach to fill in.
     */
    public StudyactivityFragment() {
    }

    public StudyactivityFragment(callback calback) {
        this.calback = calback;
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
        fragmengview = inflater.inflate(R.layout.studyactivity_view, null);
        context = getActivity();
        initView();
        refresh();
        return fragmengview;
    }

    private void initView() {
        // courseId stays empty when the host intent has no such extra; it must be read before the
        // adapter is built, because the adapter receives it below.
        if (getActivity().getIntent().hasExtra("courseId")) {
            courseId = getActivity().getIntent().getStringExtra("courseId");
        }
        layout_no_data = (LinearLayout) fragmengview
                .findViewById(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data);
        net_status_bar_info_center = (LinearLayout) fragmengview
                .findViewById(com.solreza.dev.R.id.net_status_bar_info_center);
        pullToRefreshLayout = (PullToRefreshLayout) fragmengview
                .findViewById(R.id.refresh_views);
        pullToRefreshLayout.setOnRefreshListener(this);
        net_status_bar_info_center.setOnClickListener(this);
        listview = (SwipeMenuListView) fragmengview
                .findViewById(R.id.lessoncatalog_Listview);
        list = new ArrayList<LessonStudyBean>();
        adapter = new StudyactivityFragmentAdapter(getActivity(), list,
                courseId);
        listview.setAdapter(adapter);

        // Every row gets a single red delete item, 90 dp wide, with a dark 14-size title.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // The menu item is built with the application context rather than the activity.
                SwipeMenuItem DeleteItem = new SwipeMenuItem(getActivity()
                        .getApplicationContext());

                DeleteItem.setBackground(new ColorDrawable(Color.rgb(0xff, 0x3a, 0x30)));
                DeleteItem.setWidth(dp2px(90));
                DeleteItem.setTitle("删除");
                DeleteItem.setTitleSize(14);
                DeleteItem.setTitleColor(Color.parseColor("#333333"));
                menu.addMenuItem(DeleteItem);
            }
        };
        listview.setMenuCreator(creator);
        inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        footView = inflater.inflate(com.bottom.frame.R.layout.frame_foot_load_more, null);
        content_rl = (LinearLayout) footView.findViewById(com.bottom.frame.R.id.content_rl);
        foot_tv = (TextView) footView.findViewById(com.bottom.frame.R.id.foot_tv);
        foot_progressBar = (ProgressBar) footView
                .findViewById(com.bottom.frame.R.id.foot_progressBar);
        listview.addFooterView(footView);
        listview.setOnItemClickListener(this);
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (page < countPage) {
                        content_rl.setVisibility(View.VISIBLE);
                        foot_tv.setText(getString(com.tencent.qcloud.timchat.R.string.loading));
                        foot_progressBar.setVisibility(View.VISIBLE);
                        page++;
                        refresh();
                    } else {
                        content_rl.setVisibility(View.VISIBLE);
                        foot_tv.setText(getString(com.bottom.frame.R.string.no_more_data));
                        foot_progressBar.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * Converts dp to pixels with the display density and truncates the result. For example, at
     * density 2.0, 90 dp gives 180 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getActivity().getResources().getDisplayMetrics());
    }

    /**
     * Sends no page number and asks for up to 1000 rows, so each response is handled as a full
     * list that replaces the current rows; the reply arrives in logicFinish as action 0.
     */
    public void refresh() {
        Map<String, String> formMap = new HashMap<String, String>();
        formMap.put("entityId", courseId);
        formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
        formMap.put("pageSize", 1000 + "");
        JsonTools.getJsonInfo(this, "https://www.school.example/console/mobile/studyActivity/viewList.yh", formMap, 0);
    }

    /**
     * getString throws for a missing key and parseInt throws on non-numeric text; both reach the
     * catch in logicFinish, which shows a load-failure toast.
     */
    public void initPaging(JSONObject json) throws JSONException {
        // 翻页参数
        String pageSizeString = json.getString("pageSize");
        String countPageString = json.getString("countPage");
        String pageString = json.getString("page");
        if (pageSizeString != null && countPageString != null
                && pageString != null) {
            countPage = Integer.parseInt(countPageString);
            // A countPage of 0 or 1 stops load-more and shows the no-more footer.
            if (countPage <= 1) {
                pullToRefreshLayout.stopLoadMore();
                content_rl.setVisibility(View.VISIBLE);
                foot_tv.setText(getString(com.bottom.frame.R.string.no_more_data));
                foot_progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the network-error panel sends the request again.
        switch (v.getId()) {
        case com.solreza.dev.R.id.net_status_bar_info_center:
            refresh();
            break;
        default:
            break;
        }
    }

    @Override
    public void logicFinish(Object s, int action) {
        switch (action) {
        case 0:
            try {
                layout_no_data.setVisibility(View.GONE);
                net_status_bar_info_center.setVisibility(View.GONE);
                listview.setVisibility(View.VISIBLE);
                if (s != null && (s instanceof JSONObject)) {// 请求数据
                    JSONObject json = (JSONObject) s;
                    if (json != null) {
                        listview.setVisibility(View.VISIBLE);
                        layout_no_data.setVisibility(View.GONE);
                        content_rl.setVisibility(View.VISIBLE);
                        foot_tv.setText(getString(com.tencent.qcloud.timchat.R.string.loading));

                        initPaging(json);
                        // Clearing before rebuilding keeps repeated refreshes from duplicating
                        // rows, since every response is treated as the full list.
                        list.clear();
                        JSONArray array = (JSONArray) json.get("viewList");
                        for (int i = 0; i < array.length(); i++) {
                            // A missing activityName, activityId, typeCode, chapterName or
                            // pdStatus throws JSONException and stops the loop, leaving only the
                            // rows added so far.
                            JSONObject o = array.getJSONObject(i);
                            LessonStudyBean bean = new LessonStudyBean();
                            bean.Title = o.getString("activityName");
                            bean.activityId = o.getString("activityId");
                            bean.typeCode = o.getString("typeCode");
                            bean.section = o.getString("chapterName");
                            bean.pdStatus = o.getString("pdStatus");
                            // extresFilePath is optional; when it is absent, filePathFull keeps
                            // the bean's default value.
                            if (o.has("extresFilePath"))
                        		bean.filePathFull = o.getString("extresFilePath");
                            // Entries with typeCode "1" or "2" are dropped; every other entry is
                            // added, and only courseextres entries get the path and download
                            // handling.
                            if (!("1".equals(bean.typeCode))
                                    && !("2".equals(bean.typeCode))) {
                            	if ("courseextres".equals(bean.typeCode)) {
                        			String filePathFull = bean.filePathFull;
                    				// A non-empty path without "http" gets the resource base
                    				// prefixed, so "/docs/a.pdf" becomes the base followed by
                    				// "/docs/a.pdf"; an empty path stays empty.
                    				if (!filePathFull.equals("") && !filePathFull.contains("http")) {
                    					filePathFull = "https://www.school.example/res" + filePathFull;
                    					bean.filePathFull = filePathFull;
                    				}
                    				// The local name is the last path segment. For example,
                    				// ".../docs/a.pdf" is looked up as path + "/a.pdf", the same
                    				// derivation CheckType uses to open it.
                    				String[] urls = bean.filePathFull.split("/");
                    				String pathName = path + "/" + urls[urls.length - 1];
                    				// isdownload makes CheckType open the local copy instead of
                    				// toggling the row.
                    				if (fileIsExists(pathName)) {
                    					bean.isdownload = true;
                    				}
                        	    }
                                list.add(bean);
                            }

                        }
                        adapter.setListData(list);
                        adapter.notifyDataSetChanged();
                    } else {// 无数据
                        layout_no_data.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                        content_rl.setVisibility(View.GONE);
                    }
                } else if (s != null && (s instanceof String)) {
                    layout_no_data.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.GONE);
                    net_status_bar_info_center.setVisibility(View.GONE);
                    content_rl.setVisibility(View.GONE);
                }
                // When offline, existing rows stay with a toast asking to check the network and
                // refresh; an empty list is replaced by the network panel.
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
                pullToRefreshLayout.refreshFinish(0);
                pullToRefreshLayout.loadmoreFinish(0);
            } catch (Exception e) {
                // On any parse failure the refresh animations still end, and a toast reports that
                // loading failed and asks for a refresh.
                e.printStackTrace();
                pullToRefreshLayout.refreshFinish(0);
                pullToRefreshLayout.loadmoreFinish(0);
                U.Toast(getActivity(), "数据加载失败，请刷新重试");
            }
            break;
        default:
            break;
        }
    }

    public boolean isConnectingToInternet() {
        ConnectivityManager cm = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo info[] = cm.getAllNetworkInfo();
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
        // Resets paging before sending the request again.
        page = 1;
        refresh();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Ends the layout's load-more gesture at once; more pages are requested only from the
        // scroll listener.
        pullToRefreshLayout.loadmoreFinish(0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // A position equal to adapter.getCount() is the footer and is ignored; other rows pass
        // their bean to the callback with type 2.
        if (position == adapter.getCount()) {
        } else {
            LessonStudyBean bean = list.get(position);
            calback.onCheck(lessonCatalogBean, 2, bean);
        }
    }
    /**
     * Sends a broadcast with action "pause_videoplayer" so that any receiver registered for it can
     * pause playback before another screen opens.
     */
    public void isplaying() {
		Intent intent = new Intent();
		intent.setAction("pause_videoplayer");
		getActivity().sendBroadcast(intent);
	}
    /**
     * Dispatches on typeCode; a type matching none of the branches does nothing.
     */
    public void CheckType(LessonStudyBean bean) {
        if ("testPaper".equals(bean.typeCode) ||
                "homeworkInfo".equals(bean.typeCode)) {
            isplaying();
            Intent intent = null;
            // A pdStatus of "correct" opens the exam results screen, and any other status opens
            // the exam screen.
            if ("correct".equals(bean.pdStatus)) {
                intent = new Intent(getActivity(), ExamAccountsActivity.class);
            } else {
                intent = new Intent(getActivity(), ExamFramActivity.class);
            }

            intent.putExtra("titleName", bean.Title);
            intent.putExtra("testId", bean.activityId);
            intent.putExtra("courseId", courseId);
            intent.putExtra("typeCode", bean.typeCode);
            intent.putExtra("pdStatus", bean.pdStatus);
            // Started through the host activity with request code 100, so the result goes to the
            // activity's onActivityResult rather than to this fragment's.
            getActivity().startActivityForResult(intent, 100);
        }
        else if ("activityInfo".equals(bean.typeCode)) {
        	isplaying();
            Intent intent = new Intent(getActivity(),
                    ActivityinfoQueryActivity.class);
            intent.putExtra("entityId", bean.activityId);
            startActivity(intent);
        }
        else if ("courseextres".equals(bean.typeCode)) {
        	// For a downloaded file, a collapsed row opens the local copy and an expanded row
        	// collapses; for a file not yet downloaded, the tap flips islaunch and redraws.
        	if (bean.isdownload) {
        		if (!bean.islaunch) {
					String[] urls = bean.filePathFull.split("/");
					String pathName = path + "/" + urls[urls.length - 1];
	        		Intent  intent = OpenFileUtil.openFile(pathName);
					// OpenFileUtil.openFile returned null, so a toast reports that the file cannot
					// be found.
					if (intent != null ) {
						getActivity().startActivity(intent);
					}
					else {
						U.Toast(getActivity(), "找不到文件");
					}
				}
				else {
					bean.islaunch = false;
					adapter.notifyDataSetChanged();
				}
        		
        	}
        	else {
        		if (bean.islaunch) {
					bean.islaunch = false;
				}
				else {
					bean.islaunch = true;
				}
	        	adapter.notifyDataSetChanged();
			}
		}
        else if ("surveyMaster".equals(bean.typeCode)) {//调查问卷
        	isplaying();
        	Intent intent = null;
        	// A pdStatus of "commit" opens the completed-survey screen, and any other status opens
        	// the survey form.
        	if("commit".equals(bean.pdStatus)){
        		intent = new Intent(getActivity(), SurveAccomplishActivity.class);
        	}else{
        		intent = new Intent(getActivity(), SurveyAcitivity.class);
        	}
        	intent.putExtra("titleName", bean.Title);
        	intent.putExtra("surveyId", bean.activityId);
        	intent.putExtra("pdStatus", bean.pdStatus);
        	getActivity().startActivityForResult(intent, 100);
		}
        else if ("discussionInfo".equals(bean.typeCode)) {
			isplaying();
        	Intent intent = new Intent(getActivity(), TopicDiscussionIndexActivity.class);
        	// The discussion screen gets both the discussion id and the course id from this
        	// fragment.
        	intent.putExtra("discussionId", bean.activityId);
        	intent.putExtra("courseId", courseId);
        	startActivity(intent);
        }

    }
    /**
     * Returns true only when File.exists reports the path; any exception thrown while checking
     * gives false.
     */
    public boolean fileIsExists(String path){
    	try{
    		File f=new File(path);
    		if(!f.exists()){
    			return false;
    		}
    		
    	}catch (Exception e) {
    		return false;
    	}
    	return true;
    }
}
