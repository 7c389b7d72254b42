/*
 * Search screen that lets the user pick an institution or a company and hands the pick back to the
 * caller. The "type" extra chooses both the list adapter and the search endpoint. Submitting a
 * query builds a paged request through JsonTools with action 0, and logicFinish either replaces
 * the shared result list (page "1") or appends to it; scrolling to the bottom while idle asks for
 * the next page until countPage is reached. Hot keywords are fetched once with action 1. Past
 * queries are kept in shared preferences, newest first and without duplicates, and shown as
 * tappable tags. Tapping a result returns code 100 with its id, name and type.
 */
package com.solreza.dev.controlSet.mobile.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.ui.LoadingDalog;
import com.frame.ui.PublicDialog;
import com.frame.ui.PullToRefreshLayout;
import com.frame.util.DensityUtil;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.SharedPreferencesUtils;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.mobile.bean.MobileBean;
import com.solreza.dev.controlSet.mobile.logic.MobileLogic;
import com.solreza.dev.controlSet.mobile.logic.adapter.CompanyMobileAdapter;
import com.solreza.dev.controlSet.mobile.logic.adapter.InstitutionMobileAdapter;
import com.solreza.dev.controlSet.addressBook.loagic.view.FlowLayout;

import fay.frame.fast.F;
import fay.frame.ui.U;

import java.io.IOException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileIndexActivity extends BaseActivity implements
        ICallBack, PullToRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener {
    /**
     * Current result page, starting at 1; it is raised before a next-page request and lowered
     * again when that page comes back empty.
     */
    private int page = 1;
    /**
     * Total pages as last reported by initPaging; it stays 0 until a first page arrives, so the
     * scroll listener cannot request more before then.
     */
    private int countPage = 0;
    /**
     * Page size sent with every search request.
     */
    private int pageSize = 10;
    private ListView mListView;
    private LoadingDalog loadingDalog;
    private InstitutionMobileAdapter institutionMobileAdapter;
    private CompanyMobileAdapter companyMobileAdapter;
    /**
     * List shared with whichever adapter is active; replaced when a first page arrives, appended
     * to for later pages.
     */
    private List<MobileBean> MobileBeanIndexList;
    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * Container inside the list footer, shown while a next page loads or when no pages remain.
     */
    private LinearLayout content_rl;
    private LayoutInflater container;

    private ProgressBar foot_progressBar;
    private TextView foot_tv;
    private View footView;
    private LayoutInflater inflater;

    private EditText edit_search;
    private FlowLayout search_history_ll, search_hot_ll;

    /**
     * content holds the last submitted query, reused by refresh() and by the scroll listener; type
     * "institution" picks the institution endpoint and adapter, and any other value the company
     * ones.
     */
    private String content, type = "institution";
    /**
     * Hot keyword rows, each a map read by its "keyword" entry.
     */
    private List<Map<String, String>> mListHot;
    private List<String> mListHistory;
    /**
     * Index of the history tag last long-pressed, read by dialog action 1 to know which entry to
     * delete.
     */
    private int posation;
    /**
     * Shared preferences key under which the serialized history list is stored.
     */
    private static final String YH_MOBILE_INDEX_RECORDING = "YH_MOBILE_INDEX_RECORDING";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_index_activity);
        initView();
        // Hot keywords are requested once per creation; the reply arrives in logicFinish under
        // action 1.
        getRecommendData();
        if (getIntent().hasExtra("type")) {
        }
    }

    public void initView() {
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loadingDalog = new LoadingDalog(this);
        F.id(R.id.public_btn_left).clicked(this);
        F.id(R.id.public_btn_right).clicked(this);
        F.id(R.id.search_cancel_icon).clicked(this);
        F.id(R.id.history_clear).clicked(this);

        MobileBeanIndexList = new ArrayList<MobileBean>();
        mListView = (ListView) findViewById(R.id.productbase_index_list);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        // The results area stays hidden until a search returns at least one row.
        pullToRefreshLayout.setVisibility(View.GONE);

        edit_search = (EditText) findViewById(R.id.edit_search);

        pullToRefreshLayout.setOnRefreshListener(this);
        container = LayoutInflater.from(this);

        // The footer is inflated without a parent and added as the list's last row; its position
        // equals the data list size, which onItemClick uses to ignore taps on it.
        footView = container.inflate(
                R.layout.frame_foot_load_more, null);
        content_rl = (LinearLayout) footView
                .findViewById(R.id.content_rl);
        foot_tv = (TextView) footView.findViewById(R.id.foot_tv);

        mListHistory = new ArrayList<>();
        mListHot = new ArrayList<>();

        foot_progressBar = (ProgressBar) footView
                .findViewById(R.id.foot_progressBar);

        search_history_ll = (FlowLayout) findViewById(R.id.search_history_ll);
        search_hot_ll = (FlowLayout) findViewById(R.id.search_hot_ll);

        mListView.addFooterView(footView);
        mListView.setOnItemClickListener(this);

        F.id(R.id.layout_no_data).clicked(this);
        // Adapters are created only inside this branch, so the screen expects the caller to pass a
        // "type" extra; without it, type keeps its default of "institution".
        if (getIntent().hasExtra("type")) {
            type = getIntent().getStringExtra("type");
            if (type.equals("institution")) {
                institutionMobileAdapter = new InstitutionMobileAdapter(MobileIndexActivity.this,
                        MobileBeanIndexList);
                mListView.setAdapter(institutionMobileAdapter);
                F.id(R.id.txt_no_data).text("对不起,该校院尚未参与示例平台.");
            } else {
                companyMobileAdapter = new CompanyMobileAdapter(MobileIndexActivity.this,
                        MobileBeanIndexList);
                mListView.setAdapter(companyMobileAdapter);
                F.id(R.id.txt_no_data).text("对不起,该企业尚未参与示例平台.");
            }
        }

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

                        // The last visible position equal to count - 1 means the footer row is on
                        // screen, which is the trigger for loading the next page.
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            // Example: with countPage 3 and page 1, the request asks for page 2;
                            // once page reaches 3 the footer shows the no-more-data text instead.
                            if (page < countPage) {
                                content_rl.setVisibility(view.VISIBLE);
                                foot_tv.setText(getString(R.string.loading));
                                foot_progressBar.setVisibility(view.VISIBLE);
                                // page is raised before the URL is built, so the request names the
                                // next page; logicFinish lowers it again if that page is empty.
                                page++;
                                String url;
                                if (type.equals("institution")) {
                                    url = "https://www.app-server.example/console/institution/institutionMobile.do?mAction=advSearch&searchText="
                                            + Uri.encode(content)
                                            + "&spage=" + page + "&pageSize=" + pageSize;
                                } else {
                                    url = "https://www.app-server.example/console/company/companyMobile.do?mAction=advSearch&searchText="
                                            + Uri.encode(content)
                                            + "&spage=" + page + "&pageSize=" + pageSize;
                                }
                                // Action code 0 routes the reply to the search branch of
                                // logicFinish.
                                JsonTools.getJsonInfo(MobileIndexActivity.this,
                                        url, null, 0);

                            } else {
                                content_rl.setVisibility(View.VISIBLE);
                                foot_tv.setText(getString(R.string.no_more_data));
                                foot_progressBar.setVisibility(View.GONE);
                            }

                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
        // History tags are drawn before the text listeners are attached.
        showHistoryData2Content();
        initEvent();
    }

    /**
     * 刷新页面
     */
    public void refresh() {
        // logicFinish treats a reply whose "page" field is "1" as a new result set: it replaces
        // the list and re-reads the paging totals.
        page = 1;
        String url;
        if (type.equals("institution")) {
            // The query is passed through Uri.encode so spaces and non-ASCII text survive in the
            // query string.
            url = "https://www.app-server.example/console/institution/institutionMobile.do?mAction=advSearch&searchText="
                    + Uri.encode(content)
                    + "&spage=" + page + "&pageSize=" + pageSize;
        } else {
            url = "https://www.app-server.example/console/company/companyMobile.do?mAction=advSearch&searchText="
                    + Uri.encode(content)
                    + "&spage=" + page + "&pageSize=" + pageSize;
        }
        JsonTools.getJsonInfo(MobileIndexActivity.this, url, null, 0);
    }

    @Override
    public void logicFinish(Object object, int action) {
        // Action codes match the last argument passed to JsonTools.getJsonInfo: 0 for search
        // results and 1 for hot keywords.
        switch (action) {
            case 0: // 搜索
                try {
                    //先隐藏无数据
                    F.id(R.id.layout_no_data).visibility(View.GONE);

                    // The loading dialog opened by a submit is closed on every search reply,
                    // before any parsing that might throw.
                    loadingDalog.dismiss();
                    if (object != null && object instanceof JSONObject) {
                        JSONObject json = (JSONObject) object;
                        if (json != null) {
                            if (json.getString("page") != null && "1".equals(json.getString("page"))) {
                                MobileBeanIndexList.clear();
                                // Paging totals are read only from first-page replies; later pages
                                // rely on the countPage stored here.
                                initPaging(json);
                                JSONArray array = (JSONArray) json.get("viewList");
                                // json2bean yields a new list, so the field is reassigned and the
                                // adapter is given the same reference; later pages are appended to
                                // this object.
                                MobileBeanIndexList = MobileLogic.json2bean(array);
                                if (type.equals("institution")) {
                                    institutionMobileAdapter.setMobileBeanList(MobileBeanIndexList);
                                    institutionMobileAdapter.notifyDataSetChanged();
                                } else {
                                    companyMobileAdapter.setMobileBeanList(MobileBeanIndexList);
                                    companyMobileAdapter.notifyDataSetChanged();
                                }
                                // An empty first page shows the no-data layout. Otherwise the
                                // results are shown and the query is saved to history, so queries
                                // with no hits are never recorded.
                                if (MobileBeanIndexList.size() == 0) {
                                    F.id(R.id.search_no_data_layout).visibility(View.VISIBLE);
                                    F.id(R.id.search_srollview).visibility(View.GONE);
                                    pullToRefreshLayout.setVisibility(View.GONE);
                                    pullToRefreshLayout.refreshFinish(0);
                                } else {
                                    pullToRefreshLayout.setVisibility(View.VISIBLE);
                                    F.id(R.id.search_no_data_layout).visibility(View.GONE);
                                    F.id(R.id.search_srollview).visibility(View.GONE);
                                    addHistoryData2List(content);
                                }

                            } else if (json.getString("page") != null &&
                                    !"1".equals(json.getString("page"))) {
                                JSONArray array = (JSONArray) json.get("viewList");
                                if (array != null && array.length() > 0) {
                                    List<MobileBean> listBean = MobileLogic
                                            .json2bean(array) ;
                                for (int i = 0; i < listBean.size(); i++) {
                                    MobileBeanIndexList.add(listBean.get(i));
                                }
                                    if (type.equals("institution")) {
                                        institutionMobileAdapter.notifyDataSetChanged();
                                    } else {
                                        companyMobileAdapter.notifyDataSetChanged();
                                    }

                                } else {
                                    // Example: page 3 was requested but came back empty, so page
                                    // returns to 2 and the next idle scroll asks for page 3 again.
                                    page--;
                                }
                            }
                        }

                    } else {
                        // A reply that is not a JSONObject (for example null) clears the list and
                        // shows the no-data state, including hiding the footer.
                        MobileBeanIndexList.clear();
                        F.id(R.id.search_no_data_layout).visibility(View.VISIBLE);
                        F.id(R.id.search_srollview).visibility(View.GONE);
                        pullToRefreshLayout.setVisibility(View.GONE);
                        content_rl.setVisibility(View.GONE);
                    }
                    // The pull indicator is stopped for every parsed search reply, whichever
                    // branch ran.
                    pullToRefreshLayout.refreshFinish(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case 1: // 获取热词
                try {
                    if (object != null && object instanceof JSONObject) {
                        JSONObject json = (JSONObject) object;
                        if (json != null) {
                            // Hot keyword rows come from "viewList" and are converted to maps;
                            // each map's "keyword" becomes a tag.
                            JSONArray array = (JSONArray) json.get("viewList");
                            mListHot = JsonTools.arrayToLsit(array);
                            showHotData2Content(mListHot);
                            F.id(R.id.no_hot_data).visibility(View.GONE);
                        }
                    } else {
                        // The "no hot data" hint appears only when the reply is not a JSONObject.
                        F.id(R.id.no_hot_data).visibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

        }
    }

    /**
     * Only countPage is stored; the local pageSize and page read from the reply shadow the fields
     * and leave them unchanged. countPage must be numeric text for Integer.parseInt.
     */
    public void initPaging(JSONObject obj) throws JSONException {
        String pageSize = obj.getString("pageSize");
        String countPage = obj.getString("countPage");
        String page = obj.getString("page");
        if (pageSize == null || countPage == null
                || page == null) {
        } else {
            this.countPage = Integer.parseInt(countPage);
            // With one page or none, load-more is stopped and the footer is hidden, so the scroll
            // listener's no-more-data text is not shown on a single page.
            if (this.countPage <= 1) {
                pullToRefreshLayout.stopLoadMore();
                content_rl.setVisibility(View.GONE);
                foot_tv.setText(getString(R.string.no_more_data));
                foot_progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by view id.
        int id = v.getId();
        if (id == R.id.layout_no_data) {
            refresh();
        } else if (id == R.id.public_btn_left) {
            finish();
        } else if (id == R.id.public_btn_right) { // 搜索
            // Only an empty box is rejected here; whitespace-only text passes, unlike the keyboard
            // search path, which trims.
            if (TextUtils.isEmpty(edit_search.getText().toString())) {
                U.Toast(this, "搜索不能为空");
            } else {
                loadingDalog.show();
                // The query is stored before refresh() because refresh() and later page requests
                // build their URLs from this field.
                content = edit_search.getText().toString();
                refresh();
            }
        } else if (id == R.id.search_cancel_icon) { // 清除搜索栏内容
            edit_search.setText("");
            F.id(R.id.search_cancel_icon).visibility(View.GONE);
        } else if (id == R.id.history_clear) { // 清空历史
            // Action 0 of the confirmation dialog clears the whole history.
            showDialogT("确定要删除历史记录？", 0);
        }
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

        // Pull-up load-more ends at once without a request; paging is driven by the scroll
        // listener in initView instead.
        this.pullToRefreshLayout.loadmoreFinish(0);
    }

    /**
     * 刷新页面
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        refresh();

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // A position equal to the list size is the footer row and is ignored.
        if (arg2 != MobileBeanIndexList.size()) {
            Intent intent = new Intent();
            String id;
            String name;
            // institutionId and institutionName are read for institutions, companyId and
            // companyName for companies. The caller receives result code 100 with the keys
            // memberGroupId, memberGroupName and memberGroupType.
            if (type.equals("institution")) {
                id = MobileBeanIndexList.get(arg2).institutionId;
                name = MobileBeanIndexList.get(arg2).institutionName;
            } else {
                id = MobileBeanIndexList.get(arg2).companyId;
                name = MobileBeanIndexList.get(arg2).companyName;
            }
            intent.putExtra("memberGroupId", id);
            intent.putExtra("memberGroupName", name);
            intent.putExtra("memberGroupType", type);
            setResult(100,intent);
            finish();
        }
    }

    private void initEvent() {
        edit_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box returns to the history panel: history is redrawn and results
                // are hidden. Typing hides history and the panel and brings up the keyboard.
                if (s.toString().length() == 0) {
                    F.id(R.id.search_srollview).visibility(View.VISIBLE);
                    F.id(R.id.search_cancel_icon).visibility(View.GONE);
                    F.id(R.id.layout_no_data).visibility(View.GONE);

                    showHistoryData2Content();

                    pullToRefreshLayout.setVisibility(View.GONE);

                    search_history_ll.setVisibility(View.VISIBLE);

                } else {
                    F.id(R.id.search_srollview).visibility(View.GONE);
                    F.id(R.id.search_cancel_icon).visibility(View.VISIBLE);
                    search_history_ll.setVisibility(View.GONE);
                    showInputMethod(MobileIndexActivity.this, edit_search);
                }
                // The search no-data layout is hidden on every text change.
                F.id(R.id.search_no_data_layout).visibility(View.GONE);
            }

        });

        edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean flag = false;
                // Only the keyboard's search action is handled. The keyboard is hidden through the
                // focused view's window token, and true is returned to consume the event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ((InputMethodManager) edit_search.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                            getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    String edit_txt = edit_search.getText().toString().trim();
                    // Text that is blank after trimming starts no search, but the stored query is
                    // the untrimmed text.
                    if (edit_txt != null && !"".equals(edit_txt)) {
                        content = edit_search.getText().toString();
                        refresh();
                        loadingDalog.show();
                    }
                    flag = true;
                }
                return flag;
            }
        });
    }

    /**
     * 获取历史记录里的数据
     */
    private void showHistoryData2Content() {
        // History is stored as one serialized string and decoded by String2SceneList; if decoding
        // throws, mListHistory keeps its previous contents.
        String search_content_txt = SharedPreferencesUtils.getString(
                YH_MOBILE_INDEX_RECORDING, "");
        try {
            mListHistory = SharedPreferencesUtils.String2SceneList(search_content_txt);
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // All tags are removed and rebuilt, so the display matches the list after every add,
        // delete or clear.
        search_history_ll.removeAllViews();
        if (mListHistory.size() == 0) {
            F.id(R.id.history_search_txt).visibility(View.GONE);
            F.id(R.id.history_clear).visibility(View.GONE);
        } else {
            F.id(R.id.history_search_txt).visibility(View.VISIBLE);
            F.id(R.id.history_clear).visibility(View.VISIBLE);

            for (int i = 0; i < mListHistory.size(); i++) {
                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // 12 dp is converted to pixels for the left and top margins, so spacing is the
                // same across screen densities.
                lp1.setMargins(DensityUtil.dip2px(this, 12), DensityUtil.dip2px(this, 12),
                        0, 0);
                // 定义TextView显示的空间
                TextView textView = new TextView(this);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                textView.setTextColor(getResources().getColor(
                        R.color.gray_999));
                // 设置TextView样式
                textView.setBackgroundResource(R.drawable.search_label_gray_bg);
                textView.setGravity(Gravity.CENTER);
                textView.setText(mListHistory.get(i));
                textView.setLayoutParams(lp1);

                search_history_ll.addView(textView);
                // btnHisOnclick keeps the tag's index and reads mListHistory only when tapped.
                textView.setOnClickListener(new btnHisOnclick(i));

                // Copy of the loop index that the long-click listener can capture. A long press
                // records it in posation, then asks for confirmation with action 1.
                int position = i;
                textView.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        posation = position;
                        String content = "亲，确定要删除本条记录么？";
                        showDialogT(content, 1);
                        return true;
                    }
                });
            }
        }
    }

    /**
     * 热词布局
     *
     * @param mListHot2
     */
    void showHotData2Content(List<Map<String, String>> mListHot2) {

        // Tags are appended without removing existing ones; this runs once per hot keyword reply.
        for (int i = 0; i < mListHot2.size(); i++) {
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp1.setMargins(DensityUtil.dip2px(this, 12),
                    DensityUtil.dip2px(this, 12), 0, 0);
            // 定义TextView显示的空间
            TextView textView = new TextView(this);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setTextColor(getResources().getColor(
                    R.color.public_title_bg));
            // 设置TextView样式
            textView.setBackgroundResource(R.drawable.search_label_red_bg);
            textView.setGravity(Gravity.CENTER);
            textView.setText(mListHot2.get(i).get("keyword"));
            textView.setLayoutParams(lp1);

            search_hot_ll.addView(textView);
            textView.setOnClickListener(new btnHotOnclick(i));

        }
    }

    /**
     * 添加历史记录到集合
     */
    private void addHistoryData2List(String search_hisStr) {
        // Earlier copies of the query are removed and it is then inserted at the front. Example:
        // history [a, b, c] plus a search for b gives [b, a, c].
        for (int i = 0; i < mListHistory.size(); i++) {
            if (search_hisStr.equals(mListHistory.get(i))) {
                mListHistory.remove(i);
            }
        }
        mListHistory.add(0, search_hisStr);
        String search_content = null;
        try {
            // The whole list is serialized and written back under the history key; its length is
            // not capped.
            search_content = SharedPreferencesUtils.SceneList2String(mListHistory);
        } catch (IOException e) {
            e.printStackTrace();
        }
        SharedPreferencesUtils.setString(
                YH_MOBILE_INDEX_RECORDING,
                search_content);
    }

    /**
     * Hot tag handler: it fills the search box with the keyword at index i and moves the cursor to
     * the end. It does not search, but setting the text fires afterTextChanged.
     */
    class btnHotOnclick implements View.OnClickListener {
        int i;

        public btnHotOnclick(int i) {
            this.i = i;
        }

        @Override
        public void onClick(View v) {
            if (v instanceof TextView) {
                edit_search.setText(mListHot.get(i).get("keyword"));
                edit_search.setSelection(edit_search.getText().toString()
                        .length());
            }
        }

    }

    /**
     * History tag handler: it fills the search box with the entry at index i of mListHistory as it
     * stands when tapped.
     */
    class btnHisOnclick implements View.OnClickListener {
        int i;

        public btnHisOnclick(int i) {
            this.i = i;
        }

        @Override
        public void onClick(View v) {
            if (v instanceof TextView) {
                edit_search.setText(mListHistory.get(i));
                edit_search.setSelection(edit_search.getText().toString()
                        .length());
            }
        }
    }

    // dialog设置
    private void showDialogT(final String content, final int action) {
        // The confirm button runs the given action and the cancel button closes the dialog. Action
        // 0 clears all history and action 1 deletes the entry at posation.
        final PublicDialog dialog = new PublicDialog(MobileIndexActivity.this);
        dialog.setTitle("系统提示");
        dialog.setContent(content);
        dialog.setLinetowVisible(false);
        dialog.setLeftButton("取消");
        dialog.setRightButton("确定");
        dialog.setRightButtonVisible(true);
        dialog.setLeftButtonVisible(true);
        dialog.setRightButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (action) {
                    case 0: // 清除历史记录
                        mListHistory.clear();
                        // The stored string is set to empty along with the in-memory list, then
                        // the tags are redrawn.
                        SharedPreferencesUtils.setString(
                                YH_MOBILE_INDEX_RECORDING, "");
                        showHistoryData2Content();
                        break;
                    case 1:
                        // remove(int) deletes by index, using the position saved by the long
                        // press.
                        mListHistory.remove(posation);
                        String str = null;
                        try {
                            str = SharedPreferencesUtils.SceneList2String(mListHistory);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        SharedPreferencesUtils.setString(
                                YH_MOBILE_INDEX_RECORDING, str);
                        showHistoryData2Content();
                        break;

                    default:
                        break;
                }
            }
        });
        dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        });
        dialog.showDialog();
    }

    // 弹出输入键盘
    public static void showInputMethod(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags of 0 request the soft keyboard for the given view with no extra options.
        imm.showSoftInput(view, 0);
    }

    /**
     * 获取搜索热词
     */
    private void getRecommendData() {
        // Hot keywords are requested as page 1 of up to 100 entries, with the current user's id
        // from the application's base bean.
        Map<String, String> map = new HashMap<String, String>();
        int page = 1;
        int pageSize = 100;
        map.put("spage", page + "");
        map.put("pageSize", pageSize + "");
        map.put("mAction", "viewList");
        map.put("userId", IMApplication.getInstance().getBaseBean().userID);
        String url = "https://www.app-server.example/console/searchKeyword/systemsearchkeywordMobile.do";
        // Action code 1 routes the reply to the hot keyword branch of logicFinish.
        JsonTools.getJsonInfo(this, url, map, 1);
    }

}
