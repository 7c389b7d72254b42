/*
 * Shows one entity's evaluations as a paged list, under a header with a star rating and a total
 * count, and opens the survey screen or the publishing screen when tapped. initView reads the
 * intent extras, wires the views and the footer, and sends the detail request with action 1110.
 * onResume resets page to 1 and requests the first page with action 0, and the scroll listener
 * requests later pages with the same action. logicFinish handles both kinds of reply by action
 * code: a page-one reply replaces the list and sets countPage through initPaging, and a later page
 * is appended. The fields page and countPage are shared by the scroll listener, the refresh
 * callback and the reply handler.
 */
package com.talrorel.mycoursemodule.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.ui.PullToRefreshLayout;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.solreza.dev.frame.service.FavoritesService;
import com.talrorel.mycoursemodule.adapter.EvaluationIndexAdapter;
import com.talrorel.mycoursemodule.bean.EvaluationIndexBean;
import com.talrorel.mycoursemodule.bean.EvaluationIndexLogic;
import com.talrorel.mycoursemodule.view.ConnotEvaluationDialog;
import com.talrorel.survey.activity.SurveyOrderFormIndexActivity;
import com.palmla.university.student.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 课程评价Index
 * ***/
public class EvaluationIndexActivity extends  BaseActivity implements ICallBack,PullToRefreshLayout.OnRefreshListener{
    /**
     * Set to the activity in onCreate before initView runs, because initView uses it for the
     * inflater, the dialog and the adapter.
     */
    private Context mContext;

    /**
     * The container inside the footer view. It is made visible whenever the footer shows loading
     * or no-more text, and hidden when the no-data view is shown.
     */
    private LinearLayout content_rl;
    private ListView mListView;
    /**
     * Inflated in initView and added as the list footer. foot_tv and foot_progressBar below switch
     * between the loading state (text plus spinner) and the no-more state (text only).
     */
    private View footView;
    private TextView foot_tv;
    private ProgressBar foot_progressBar;
    private PullToRefreshLayout pullToRefreshLayout;
    public String isEvaluated = "N";//是否已评价
    public String checkHadBuy ="";//是否购买过
    /**
     * Backs the adapter. A page-one reply replaces this object with a new list and hands it back
     * through setListData; later pages add to it in place.
     */
    List<EvaluationIndexBean> evalutionList;
    EvaluationIndexAdapter indexAdapter;
    ConnotEvaluationDialog dialog;
    RelativeLayout tanksfor_reply_layout;
    LinearLayout evaluation_header_layout;
    TextView to_survey_txt;
    ImageView to_survey_btn;
    LinearLayout header_star_layout;//header_star_icon

    /**
     * The five header stars fill from the left according to evalValue.
     */
    ImageView header_star_icon_one;//header_star_icon
    ImageView header_star_icon_two;//header_star_icon
    ImageView header_star_icon_three;//header_star_icon
    ImageView header_star_icon_four;//header_star_icon
    ImageView header_star_icon_five;//header_star_icon

    TextView total_evaluation_txt;//总共评价多少条
    View white_bg;
    LinearLayout star_layout;//四种图标布局

    /**
     * Comes from the "entityId" extra. It is sent with every list request, passed to the
     * publishing screen, and used for the evaluated check in onResume.
     */
    String entityId="";
    String productName="";
    /***********翻页***********/
    private int countPage = 0;
    /**
     * The page number of the latest list request. It is raised before a scroll request, reset to 1
     * on resume and refresh, and lowered again when a later page comes back empty.
     */
    private int page=1;
    private int pageSize = 10;
    private LayoutInflater inflater = null;//勿删

    /**
     * Count from the "evalNum" extra, used for the header text and as the base in
     * onActivityResult.
     */
    String evalNum = "0";
    /**
     * A rating string: "0" to "4" fill that many stars, and any other string fills all five. For
     * example, "3" gives three filled stars and two empty ones.
     */
    String evalValue = "0";
    /**
     * When this is "Y", onResume hides the header, the thanks layout and the white background.
     */
    String flag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initView, because every findViewById there depends on
        // it.
        setContentView(R.layout.evaluation_index_layout);
        mContext = this;
        initView();
    }

    /**
     * 简介：初始化布局/事件
     */
    private void initView(){
        // The inflater must exist before the footer is inflated a few lines below.
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);//勿删
        dialog =new ConnotEvaluationDialog(mContext,getWindowManager());
        evalutionList = new ArrayList<EvaluationIndexBean>();
        total_evaluation_txt = (TextView)findViewById(R.id.total_evaluation_txt);
        F.id(com.bottom.frame.R.id.public_btn_left).clicked(this);
        // Inflated without a parent. It is added to the list before setAdapter is called, an order
        // older ListView versions require for footers.
        footView = inflater.inflate(com.bottom.frame.R.layout.frame_foot_load_more, null);
        content_rl = (LinearLayout)footView.findViewById(com.bottom.frame.R.id.content_rl);

        footView.setBackgroundColor(getResources().getColor(com.tencent.qcloud.xiaozhibo.R.color.white));
        foot_tv = (TextView) footView.findViewById(com.bottom.frame.R.id.foot_tv);
        foot_progressBar = (ProgressBar) footView.findViewById(com.bottom.frame.R.id.foot_progressBar);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        // Pull-down refresh calls onRefresh and pull-up calls onLoadMore on this activity.
        pullToRefreshLayout.setOnRefreshListener(this);
        mListView = (ListView)findViewById(R.id.listview);
        mListView.addFooterView(footView);
        // The adapter starts with the same list object as evalutionList.
        indexAdapter = new EvaluationIndexAdapter(mContext,evalutionList);
        mListView.setAdapter(indexAdapter);
        header_star_layout = (LinearLayout)findViewById(R.id.header_star_layout);
        // Tapping the star header goes through onClick and opens the publishing screen.
        header_star_layout.setOnClickListener(this);
        to_survey_txt = (TextView)findViewById(R.id.to_survey_txt);
        to_survey_btn = (ImageView)findViewById(R.id.to_survey_btn);
        to_survey_btn.setOnClickListener(this);

        tanksfor_reply_layout = (RelativeLayout)findViewById(R.id.tanksfor_reply_layout);
        evaluation_header_layout = (LinearLayout)findViewById(R.id.evaluation_header_layout);


        star_layout = (LinearLayout)findViewById(R.id.star_layout);
        header_star_icon_one = (ImageView)findViewById(R.id.header_star_icon_one);

        header_star_icon_two = (ImageView)findViewById(R.id.header_star_icon_two);

        header_star_icon_three = (ImageView)findViewById(R.id.header_star_icon_three);

        header_star_icon_four = (ImageView)findViewById(R.id.header_star_icon_four);

        header_star_icon_five = (ImageView)findViewById(R.id.header_star_icon_five);

        white_bg  = findViewById(R.id.white_bg);

        // Any missing extra leaves the field at its declared default.
        Intent intent = getIntent();
        if(intent.hasExtra("checkHadBuy")){
            checkHadBuy = intent.getStringExtra("checkHadBuy");
        }
        if(intent.hasExtra("entityId")){
            entityId = intent.getStringExtra("entityId");
        }
        if(intent.hasExtra("productName")){
            productName = intent.getStringExtra("productName");
        }
        if(intent.hasExtra("evalNum")){
            evalNum = intent.getStringExtra("evalNum");
            // Both branches produce the same format. For example, "12" becomes "(12)条评价". Without
            // the extra, the layout text stays until a page-one reply overwrites it.
            if(evalNum.equals("0")){
                total_evaluation_txt.setText("(0)条评价");
            }else{
                total_evaluation_txt.setText("("+evalNum+")条评价");
            }
        }
        // Sends the detail request. Its reply, under action 1110, redraws the stars if it carries
        // evalValue; until then the stars drawn just below from the extra stay on screen.
        getEva();
        if(intent.hasExtra("evalValue")){
            evalValue = intent.getStringExtra("evalValue");
        }
        if(evalValue.equals("1")){
            header_star_icon_one.setImageResource(R.drawable.icon_star_small_after);
            header_star_icon_two.setImageResource(R.drawable.icon_star_small);
            header_star_icon_three.setImageResource(R.drawable.icon_star_small);
            header_star_icon_four.setImageResource(R.drawable.icon_star_small);
            header_star_icon_five.setImageResource(R.drawable.icon_star_small);
        }else if(evalValue.equals("2")){
            header_star_icon_one.setImageResource(R.drawable.icon_star_small_after);
            header_star_icon_two.setImageResource(R.drawable.icon_star_small_after);
            header_star_icon_three.setImageResource(R.drawable.icon_star_small);
            header_star_icon_four.setImageResource(R.drawable.icon_star_small);
            header_star_icon_five.setImageResource(R.drawable.icon_star_small);
        }else if(evalValue.equals("3")){
            header_star_icon_one.setImageResource(R.drawable.icon_star_small_after);
            header_star_icon_two.setImageResource(R.drawable.icon_star_small_after);
            header_star_icon_three.setImageResource(R.drawable.icon_star_small_after);
            header_star_icon_four.setImageResource(R.drawable.icon_star_small);
            header_star_icon_five.setImageResource(R.drawable.icon_star_small);
        }else if(evalValue.equals("4")){
            header_star_icon_one.setImageResource(R.drawable.icon_star_small_after);
            header_star_icon_two.setImageResource(R.drawable.icon_star_small_after);
            header_star_icon_three.setImageResource(R.drawable.icon_star_small_after);
            header_star_icon_four.setImageResource(R.drawable.icon_star_small_after);
            header_star_icon_five.setImageResource(R.drawable.icon_star_small);
        }else if(evalValue.equals("0")){
            header_star_icon_one.setImageResource(R.drawable.icon_star_small);
            header_star_icon_two.setImageResource(R.drawable.icon_star_small);
            header_star_icon_three.setImageResource(R.drawable.icon_star_small);
            header_star_icon_four.setImageResource(R.drawable.icon_star_small);
            header_star_icon_five.setImageResource(R.drawable.icon_star_small);
        }else {
            header_star_icon_one.setImageResource(R.drawable.icon_star_small_after);
            header_star_icon_two.setImageResource(R.drawable.icon_star_small_after);
            header_star_icon_three.setImageResource(R.drawable.icon_star_small_after);
            header_star_icon_four.setImageResource(R.drawable.icon_star_small_after);
            header_star_icon_five.setImageResource(R.drawable.icon_star_small_after);
        }

        if(intent.hasExtra("flag")){
            flag = intent.getStringExtra("flag");
        }
        // The title is the productName extra, which is empty when the extra is absent.
        F.id(com.bottom.frame.R.id.public_title_name).text(productName);
        F.id(com.bottom.frame.R.id.public_title_name).textColor(getResources().getColor(com.bottom.frame.R.color.black_333));
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //“本页”是否滑到底部,即最后显示的item的序号是否等于所有item的总数(本页也是最后一页)
                if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1){
                    // Example: with countPage 3 and page 1, reaching the bottom requests page 2.
                    // Once page reaches 3, the footer switches to the no-more text.
                    if(page < countPage){
                        content_rl.setVisibility(View.VISIBLE);
                        foot_tv.setText(getString(com.tencent.qcloud.timchat.R.string.loading));
                        foot_progressBar.setVisibility(View.VISIBLE);
                        // page is raised before the request so spage carries the new number. If
                        // that page comes back empty, logicFinish lowers it again.
                        page ++;
                        Map<String, String> formMap = new HashMap<>();
                        formMap.put("mAction","viewList");
                        // Unlike getData, this request also sends the user ID.
                        formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
                        formMap.put("entityId", entityId);//课程ID
                        formMap.put("spage", page + "");
                        formMap.put("pageSize","10");
                        formMap.put("entityType","product");
                        // Uses action 0, the same as getData, so both replies go to one branch,
                        // which tells them apart by the reply's "page" field.
                        JsonTools.getJsonInfo(EvaluationIndexActivity.this, "https://www.course-platform.example/console/entityEvaluate/entityevaluateMobile.do", formMap,0);

                    }else{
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
     * Requests the goods detail with action 1110. Only evalValue is read from the reply.
     */
    public void getEva(){
        Map<String ,String> formMap = new HashMap();
        // Read without a hasExtra check, so a missing extra puts null into the map for this key.
        formMap.put("goodsInfoId", getIntent().getStringExtra("goodsInfoId"));
        formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);//用户ID
        JsonTools.getJsonInfo(EvaluationIndexActivity.this, "https://www.course-platform.example/console/mobile/bsGoodsInfo/view.yh", formMap,1110);
    }

    @Override
    protected   void onResume(){
        super.onResume();
        // page is reset to 1 first, so a resume after scrolling requests page one and its reply
        // replaces the list rather than being appended.
        // This call is also the first list load, because onCreate does not call getData.
        page = 1;
        getData();
        // When flag is "Y", the header area is hidden whatever the evaluated check would say.
        if(flag.equals("Y")){
            evaluation_header_layout.setVisibility(View.GONE);
            tanksfor_reply_layout.setVisibility(View.GONE);
            white_bg.setVisibility(View.GONE);
        }else{
            // When this check is true, the thanks layout replaces the rating header.
            if(FavoritesService.get2PariseId(entityId)){//如果已评价
                tanksfor_reply_layout.setVisibility(View.VISIBLE);
                evaluation_header_layout.setVisibility(View.GONE);
            }else{
                evaluation_header_layout.setVisibility(View.VISIBLE);
                tanksfor_reply_layout.setVisibility(View.GONE);
            }
            white_bg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 简介：获取评价列表
     */
    public void getData(){
        Map<String ,String> formMap = new HashMap();
        formMap.put("mAction","viewList");
        formMap.put("spage", page + "");
        formMap.put("pageSize","10");
        formMap.put("entityId",entityId);
        formMap.put("entityType","product");
        JsonTools.getJsonInfo(EvaluationIndexActivity.this, "https://www.course-platform.example/console/entityEvaluate/entityevaluateMobile.do", formMap,0);
    }

    /****
     * 点击事件监听
     *
     */
    @Override
    public  void onClick(View v){
        switch (v.getId()){
            // The back button closes the screen.
            case com.bottom.frame.R.id.public_btn_left:
                finish();
                break;
            case R.id.to_survey_btn:
                // The survey screen opens with no extras.
                Intent intent = new Intent();
                intent.setClass(mContext, SurveyOrderFormIndexActivity.class);
                startActivity(intent);
                break;
            case R.id.header_star_layout:
                intent = new Intent();
                intent.putExtra("entityId",entityId);
                intent.setClass(mContext, PublishedEvaluationActivity.class);
                // Request code 100 is not checked on return; onActivityResult looks only at the
                // result code.
                startActivityForResult(intent,100);
                break;
            default:
                break;
        }
    }

    @Override
    public void logicFinish(Object object, int action) {

        switch (action){
            case 0://评价列表
                try{

                    // A JSONObject fills the list, and a String shows the no-data view. Any other
                    // value, null included, leaves the views as they are.
                    if(object!=null && object instanceof JSONObject){

                        JSONObject json = (JSONObject)object;
                        if(json != null){
                            mListView.setVisibility(View.VISIBLE);
                            F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.GONE);

                            // Example: a reply with "page" "1" replaces the list and sets paging,
                            // while "2" or higher appends to it.
                            if(json.getString("page") != null && "1".equals(json.getString("page"))){//第一页
                                content_rl.setVisibility(View.VISIBLE);
                                foot_tv.setText(getString(com.tencent.qcloud.timchat.R.string.loading));
                                // Runs before the list is replaced so that countPage is current
                                // for the next scroll check.
                                initPaging(json);

                                evalutionList.clear();
                                total_evaluation_txt.setText("("+json.getString("count")+")条评价");//总共
                                JSONArray array = (JSONArray) json.get("viewList");
                                // The field now points to a new list. Passing it to the adapter
                                // makes both share it again for later appends.
                                evalutionList = EvaluationIndexLogic.json2bean(array);
                                indexAdapter.setListData(evalutionList);
                                indexAdapter.notifyDataSetChanged();
                                pullToRefreshLayout.refreshFinish(0);
                            }else if(json.getString("page") != null && !"1".equals(json.getString("page"))){
                                // Stops the pull-up indicator before the later page is merged.
                                pullToRefreshLayout.loadmoreFinish(0);
                                JSONArray array = (JSONArray) json.get("viewList");
                                if(array != null && array.length() > 0){
                                    List<EvaluationIndexBean> mList = EvaluationIndexLogic.json2bean(array);
                                    for (int i = 0; i < mList.size(); i++) {
                                        evalutionList.add(mList.get(i));
                                    }
                                    indexAdapter.setListData(evalutionList);
                                    indexAdapter.notifyDataSetChanged();
                                }else{
                                    // An empty later page undoes the increment, so the next scroll
                                    // asks for the same page number again.
                                    page--;
                                }
                            }
                        }else{
                            F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                            content_rl.setVisibility(View.GONE);
                        }
                    }else{
                        if(object!= null && object instanceof String){
                            F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                            content_rl.setVisibility(View.GONE);
                        }

                    }
                    // Runs after both the JSONObject and String paths. An exception above, such as
                    // org.json's getString failing on a missing "page", skips this and is only
                    // printed.
                    pullToRefreshLayout.refreshFinish(0);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            // Only evalValue is read; if the reply lacks it, the stars keep their current state.
            case 1110://详情
                try{
                    if(object!=null && object instanceof JSONObject){
                        JSONObject json = (JSONObject)object;
                        if(json != null){
                            if(json.has("evalValue")){
                                evalValue = json.getString("evalValue");
                                if(evalValue.equals("1")){
                                    header_star_icon_one.setImageResource(R.drawable.icon_star_small_after);
                                    header_star_icon_two.setImageResource(R.drawable.icon_star_small);
                                    header_star_icon_three.setImageResource(R.drawable.icon_star_small);
                                    header_star_icon_four.setImageResource(R.drawable.icon_star_small);
                                    header_star_icon_five.setImageResource(R.drawable.icon_star_small);
                                }else if(evalValue.equals("2")){
                                    header_star_icon_one.setImageResource(R.drawable.icon_star_small_after);
                                    header_star_icon_two.setImageResource(R.drawable.icon_star_small_after);
                                    header_star_icon_three.setImageResource(R.drawable.icon_star_small);
                                    header_star_icon_four.setImageResource(R.drawable.icon_star_small);
                                    header_star_icon_five.setImageResource(R.drawable.icon_star_small);
                                }else if(evalValue.equals("3")){
                                    header_star_icon_one.setImageResource(R.drawable.icon_star_small_after);
                                    header_star_icon_two.setImageResource(R.drawable.icon_star_small_after);
                                    header_star_icon_three.setImageResource(R.drawable.icon_star_small_after);
                                    header_star_icon_four.setImageResource(R.drawable.icon_star_small);
                                    header_star_icon_five.setImageResource(R.drawable.icon_star_small);
                                }else if(evalValue.equals("4")){
                                    header_star_icon_one.setImageResource(R.drawable.icon_star_small_after);
                                    header_star_icon_two.setImageResource(R.drawable.icon_star_small_after);
                                    header_star_icon_three.setImageResource(R.drawable.icon_star_small_after);
                                    header_star_icon_four.setImageResource(R.drawable.icon_star_small_after);
                                    header_star_icon_five.setImageResource(R.drawable.icon_star_small);
                                }else if(evalValue.equals("0")){
                                    header_star_icon_one.setImageResource(R.drawable.icon_star_small);
                                    header_star_icon_two.setImageResource(R.drawable.icon_star_small);
                                    header_star_icon_three.setImageResource(R.drawable.icon_star_small);
                                    header_star_icon_four.setImageResource(R.drawable.icon_star_small);
                                    header_star_icon_five.setImageResource(R.drawable.icon_star_small);
                                }else {
                                    header_star_icon_one.setImageResource(R.drawable.icon_star_small_after);
                                    header_star_icon_two.setImageResource(R.drawable.icon_star_small_after);
                                    header_star_icon_three.setImageResource(R.drawable.icon_star_small_after);
                                    header_star_icon_four.setImageResource(R.drawable.icon_star_small_after);
                                    header_star_icon_five.setImageResource(R.drawable.icon_star_small_after);
                                }
                            }

                        }

                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 初始化分页信息
     * @param json
     * @throws JSONException
     */
    public void initPaging(JSONObject json) throws JSONException{
        // getString throws JSONException when any of these keys is missing, which aborts the reply
        // handling before the list is replaced. Only countPage is used afterwards, and parseInt
        // throws on text that is not an integer.
        String pageSizeString = json.getString("pageSize");
        String countPageString = json.getString("countPage");
        String pageString = json.getString("page");
        if(pageSizeString != null && countPageString != null && pageString != null){
            countPage = Integer.parseInt(countPageString);
            // With zero or one page there is nothing more to fetch, so load-more is stopped and
            // the footer shows the no-more text.
            if(countPage <= 1){
                pullToRefreshLayout.stopLoadMore();
                content_rl.setVisibility(View.VISIBLE);
                foot_tv.setText(getString(com.bottom.frame.R.string.no_more_data));
                foot_progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Pull-down reloads from page one, and the reply replaces the list.
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Finishes right away; paging comes from the scroll listener, not from pull-up.
        pullToRefreshLayout.loadmoreFinish(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 520 shows evalNum plus one: "7" becomes "(8)条评价" while the field keeps "7".
        // onResume runs after this callback, and its page-one reply then sets the text from the
        // server count.
        if (520 == resultCode) {
            int evalCount = Integer.parseInt(evalNum);
            evalCount++;
            total_evaluation_txt.setText("("+evalCount+")条评价");//总共
        }
    }
}
