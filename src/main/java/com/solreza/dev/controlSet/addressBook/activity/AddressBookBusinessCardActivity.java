/*
 * Lets the user pick friends, groups, or one of each from the address book and returns the choice
 * to the caller. The "type" intent extra sets the mode. Person taps go through onItemClick to
 * singlePerson or multipiePerson, group taps in the list header go through SelectOnClick to
 * singleGroup, and each of these only flips the shareSel flag on beans. onCreate sends two
 * requests, and logicFinish routes their replies by action number: 0 fills and sorts the contact
 * list, and 1 builds one header row per group. The search box re-filters the contact list on every
 * keystroke, and the right title button calls accomplish, which puts the flagged beans into the
 * result Intent.
 */
package com.solreza.dev.controlSet.addressBook.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.ui.LoadingDalog;
import com.frame.util.HtmlUtil;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.addressBook.loagic.AddressBookLogic;
import com.solreza.dev.controlSet.addressBook.loagic.CharacterParser;
import com.solreza.dev.controlSet.addressBook.loagic.PinyinComparator;
import com.solreza.dev.controlSet.addressBook.loagic.adapter.AddressBookCardAdapter;
import com.solreza.dev.controlSet.addressBook.loagic.bean.AddressBookBean;
import com.solreza.dev.controlSet.addressBook.loagic.bean.AddressbookSettingBean;
import com.solreza.dev.controlSet.addressBook.loagic.view.ClearEditText;
import com.solreza.dev.controlSet.addressBook.loagic.view.SideBar;

import fay.frame.ui.U;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressBookBusinessCardActivity extends BaseActivity implements ICallBack, AdapterView.OnItemClickListener {
    private ClearEditText mClearEditText;
    private CharacterParser characterParser;
    /**
     * Full contact list from the last case 0 reply; filterData always filters from this list, and
     * accomplish reads person selections from it.
     */
    private List<AddressBookBean> sourceDateList;
    /**
     * Groups from the case 1 reply; entry i matches header row i and entry i of imagViews, both
     * created in addHeadView.
     */
    private List<AddressBookBean> sourceGroupDateList;
    private PinyinComparator pinyinComparator;
    private TextView dialog;
    private ListView sortListView;
    private SideBar sideBar;
    // 加载动画
    private LoadingDalog loadingDalog;
    private AddressBookCardAdapter adapter;
    private View headview;
    private View headviewItem;
    private LinearLayout ll_head;
    private TextView txt_catalog;
    /**
     * Tick icons of the group header rows, in the same order as sourceGroupDateList, so
     * singleGroup can show and hide them by the group's index.
     */
    private List<View> imagViews =new ArrayList<>();
    /**
     * Selection mode from the "type" extra; if the extra is absent it stays empty, taps select
     * nothing, and accomplish only shows its prompt.
     */
    private String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_book_main_activity);
        super.onInitNetStateView((LinearLayout) findViewById(R.id.net_status_bar_top), (RelativeLayout) findViewById(R.id.public_layout_top));
        // initView creates the loading dialog, adapter and header that the two requests and their
        // replies use, so it must run first.
        initView();
        setDate();
        groupList();
    }

    public void initView() {
        if (getIntent() != null && getIntent().hasExtra("type")) {
            type = getIntent().getStringExtra("type");
        }
        loadingDalog = new LoadingDalog(this);
        F.id(R.id.public_btn_left).clicked(this);
        F.id(R.id.public_title_name).text("好友名片");
        F.id(R.id.layout_no_data).clicked(this);
        F.id(R.id.rl_filter).clicked(this);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // getPositionForSection gives the adapter row of the first contact under the
                // touched letter, or -1 if there is none; the header count is added because
                // ListView positions include the group header, so adapter row 5 becomes list
                // position 6.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position + sortListView.getHeaderViewsCount());
                }
            }
        });

        // Assigned after the sidebar listener is registered, which works because the listener
        // reads it only on a later touch.
        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        F.id(R.id.public_btn_right).clicked(this);
        F.id(R.id.public_btn_right).visibility(View.VISIBLE);
        F.id(R.id.public_btn_right).text("完成");
        F.id(R.id.public_btn_right).textColor(Color.parseColor("#333333"));
        F.id(R.id.public_btn_right).backgroundColor(Color.parseColor("#00000000"));

        // The group rows live in this header; because it is a ListView header, every list position
        // is one more than its adapter index, which onItemClick and singlePerson allow for.
        headview = LayoutInflater.from(this).inflate(R.layout.address_book_main_head_view, sortListView, false);
        ll_head = (LinearLayout) headview.findViewById(R.id.ll_head);
        txt_catalog = (TextView) headview.findViewById(R.id.txt_catalog);
        // Hidden until groups arrive; addHeadView makes it visible.
        txt_catalog.setVisibility(View.GONE);
        sortListView.addHeaderView(headview);
        sortListView.setOnItemClickListener(this);
        sortListView.setFadingEdgeLength(0);
        sourceDateList = new ArrayList<AddressBookBean>();
        sourceGroupDateList = new ArrayList<AddressBookBean>();
        // The adapter starts with the empty source list; logicFinish and filterData later hand it
        // other lists through updateListView.
        adapter = new AddressBookCardAdapter(AddressBookBusinessCardActivity.this, sourceDateList);
        sortListView.setAdapter(adapter);
        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Shows the loading dialog and requests the contact list; the reply reaches logicFinish as
     * action 0, which dismisses the dialog. It is sent again on the no-data tap and when a child
     * screen returns result code 1 with a non-empty amend extra.
     */
    private void setDate() {
        loadingDalog.show();
        Map<String, String> formMap = new HashMap<String, String>();
        formMap.put("mAction", "viewList");
        formMap.put("spage", "1");
        // Only page 1 with a page size of 300 is requested; nothing here asks for further pages.
        formMap.put("pageSize", "300");
        formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
        JsonTools.getJsonInfo(this, AddressbookSettingBean.url, formMap, 0);
    }

    /**
     * 请求群列表
     */
    private void groupList() {
        // Requests the user's groups; the reply reaches logicFinish as action 1. No loading dialog
        // is shown for this request, but its reply still dismisses the dialog.
        Map<String, String> formMap = new HashMap<String, String>();
        formMap.put("mAction", "viewList");
        formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
        String url = "https://www.edu-app.example/console/familyGroup/familygroupMobile.do";
        JsonTools.getJsonInfo(this, url, formMap, 1);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.public_btn_left) {    // 返回
            finish();
        } else if (v.getId() == R.id.layout_no_data) {    // 刷新
            setDate();
        }else if (v.getId() == R.id.public_btn_right) {    // 完成
            accomplish();
        } else if (v.getId() == R.id.rl_filter) {    // 搜索框
            // Focuses the search box and toggles the soft keyboard using the HIDE_NOT_ALWAYS flag.
            mClearEditText.setFocusable(true);
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterData(String filterStr) {
        // Chooses one of three matches. Empty text restores the full list. All-digit text keeps
        // contacts whose mobilePhone in the toUserInfo JSON contains it. Any other text keeps
        // contacts whose display name contains it or whose characterParser.getSelling spelling
        // starts with it. For example, "138" keeps a contact whose mobilePhone contains 138.
        List<AddressBookBean> filterDateList = new ArrayList<AddressBookBean>();

        if (TextUtils.isEmpty(filterStr)) {
            // This is the source list itself, not a copy, so the sort below also reorders
            // sourceDateList.
            filterDateList = sourceDateList;
        } else if (isNumeric(filterStr)) {
            filterDateList.clear();
            String mobilePhone="";
            for (AddressBookBean sortModel : sourceDateList) {
                // Reset on each pass, so a contact whose toUserInfo lacks mobilePhone or is not
                // valid JSON is compared against an empty string and left out, rather than matched
                // against the previous contact's number.
                mobilePhone = "";
                try {
                    mobilePhone = new JSONObject(sortModel.toUserInfo).getString("mobilePhone");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (mobilePhone.indexOf(filterStr.toString()) != -1) {
                    filterDateList.add(sortModel);
                }
            }
        } else {
            filterDateList.clear();
            for (AddressBookBean sortModel : sourceDateList) {
                String name ;
                // When a remark name is set, matching uses it instead of the real name.
                if(TextUtils.isEmpty(sortModel.remarkName)){
                    name = sortModel.name;
                }else{
                    name =sortModel.remarkName;
                }
                if (name.indexOf(filterStr.toString()) != -1
                        || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // From here on the adapter shows the filtered list, so the rows that onItemClick and
        // singlePerson address come from this list.
        adapter.updateListView(filterDateList);
    }

    /**
     * 逻辑处理完成
     */
    @Override
    public void logicFinish(Object result, int action) {
        // action is the tag passed to JsonTools.getJsonInfo: 0 from setDate and 1 from groupList.
        switch (action) {
            case 0:        // 初始化列表
                try {
                    loadingDalog.dismiss();
                    if (result != null && result instanceof JSONObject) {
                        JSONObject json = (JSONObject) result;
                        // A missing viewList key or a value of the wrong type throws, and the
                        // empty catch leaves the current list as it was.
                        JSONArray array = (JSONArray) json.get("viewList");
                        // The field now refers to the list json2bean returns, and the adapter is
                        // switched to it after sorting; text already in the search box is not
                        // applied again until it changes.
                        sourceDateList = AddressBookLogic.json2bean(array);
                        Collections.sort(sourceDateList, pinyinComparator);
                        adapter.updateListView(sourceDateList);
                    } else {
                        Toast.makeText(this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {

                }
                break;
            case 1:       // 群列表
                try {
                    loadingDalog.dismiss();
                    if (result != null && result instanceof JSONObject) {
                        JSONObject json = (JSONObject) result;

                        JSONArray array = (JSONArray) json.get("viewList");
                        sourceGroupDateList = AddressBookLogic.jsonGroupBean(array);
                        // Appends one header row per group; the header title becomes visible at
                        // the same time.
                        addHeadView();
                    } else {
                        Toast.makeText(this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(this, "获取数据失败", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // 点击的是列表头部，不对应联系人
        if (i == 0) {
            return;
        }
        // Dispatches by mode. Both single-person modes share the same single-choice toggle, and in
        // singleGroup mode person rows do nothing.
        if(type.equals("singlePerson")){    // 单个人
            singlePerson(i);

        }else if(type.equals("singlePersonSingleGroup")){    // 单个群和人
            singlePerson(i);
        }else if(type.equals("multipiePerson")){    // 多个人
            multipiePerson(i);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode is checked, so any child screen that returns 1 with a non-empty amend
        // extra triggers a reload of the contact list.
        switch (resultCode) {
            case 1:
                if (data != null && data.hasExtra("amend") && !"".equals(data.getStringExtra("amend"))) {
                    setDate();
                }
                break;
        }
    }
    /**
     * Click handler for one header row, bound to that group's index when the row is built; only
     * the two modes that allow picking a group react to it.
     */
    public class SelectOnClick implements View.OnClickListener {
        private int position;
        public SelectOnClick(int position){
            this.position=position;
        }
        @Override
        public void onClick(View view) {
            if(type.equals("singleGroup")){
                // 单选群
                singleGroup(position);
            }else if(type.equals("singlePersonSingleGroup")){    // 单个群和人
                singleGroup(position);
            }
        }
    }
    /**
     * Builds one row per group under ll_head and stores each tick icon in imagViews in the same
     * order, which SelectOnClick and singleGroup rely on to map a row back to its group.
     */
    public void addHeadView(){
        txt_catalog.setVisibility(View.VISIBLE);
        for (int i = 0; i < sourceGroupDateList.size(); i++) {
            headviewItem = LayoutInflater.from(this).inflate(R.layout.address_book_main_head_view_item, null);
            LinearLayout ll_address_book_item = (LinearLayout) headviewItem.findViewById(R.id.ll_address_book_item);
            ImageView image_head = (ImageView) headviewItem.findViewById(R.id.image_head);
            ImageView image_select = (ImageView) headviewItem.findViewById(R.id.image_select);
            TextView txt_title = (TextView) headviewItem.findViewById(R.id.title);
            ll_address_book_item.setOnClickListener(new SelectOnClick(i));
            // Groups without an image path show the loading placeholder; otherwise the path goes
            // through HtmlUtil.urlDecoder first.
            if (TextUtils.isEmpty(sourceGroupDateList.get(i).imagePathFull)) {
                image_head.setImageResource(R.drawable.model_image_loading);
            } else {
                F.id(image_head).image(HtmlUtil.urlDecoder(sourceGroupDateList.get(i).imagePathFull));
            }
            txt_title.setText(sourceGroupDateList.get(i).name);
            imagViews.add(image_select);
            ll_head.addView(headviewItem);
        }
    }
    /**
     * 单个人
     */
    public void singlePerson(int pos){
        // Removes the header row from the position: tapping list position 3 toggles adapter row 2.
        int position = pos-1;
        // 单选人
        if (adapter.getList().get(position).isShareSel() == false) {
            // 单选好友。先取消其他的，再勾选当前的
            for (int k = 0; k < sourceDateList.size(); k++) {
                // Clears the flags on the full list, not just the visible rows; filtered rows hold
                // the same bean objects, so a contact hidden by the filter also loses its
                // selection.
                sourceDateList.get(k).setShareSel(false);
            }
            adapter.getList().get(position).setShareSel(true);
        } else {
            // Tapping the selected contact again clears it, so the result can be an empty
            // selection.
            adapter.getList().get(position).setShareSel(false);
        }
        // Redraws so that row tick marks follow the flags.
        adapter.notifyDataSetChanged();
    }
    /**
     * 多个人
     */
    public void multipiePerson(int pos){
        // Uses the same header shift as singlePerson; each tap flips only this contact's flag, so
        // any number of contacts can be chosen.
        int position = pos-1;
        // 多选人
        if (adapter.getList().get(position).isShareSel()) {
            adapter.getList().get(position).setShareSel(false);
        } else {
            adapter.getList().get(position).setShareSel(true);
        }
        adapter.notifyDataSetChanged();

    }
    /**
     * 单个群
     */
    public void singleGroup(int pos){
        // pos is already an index into sourceGroupDateList, because header rows are not list
        // positions.
        int position = pos;
        if (sourceGroupDateList.get(position).isShareSel() == false) {
            // 单选群。先取消其他的，再勾选当前的
            for (int k = 0; k < sourceGroupDateList.size(); k++) {
                // The flag and the tick icon are cleared together so that they stay in step.
                sourceGroupDateList.get(k).setShareSel(false);
                imagViews.get(k).setVisibility(View.GONE);
            }
            imagViews.get(position).setVisibility(View.VISIBLE);
            sourceGroupDateList.get(position).setShareSel(true);
        } else {
            imagViews.get(position).setVisibility(View.GONE);
            sourceGroupDateList.get(position).setShareSel(false);
        }
    }
    /**
     * 单个群和人
     */
    public void singlePersonSingleGroup(int pos){

    }
    /**
     * 完成
     */
    public void accomplish(){
        // Collects flagged contacts in the person modes and flagged groups in the group modes; a
        // list stays null when the mode does not use it.
        List<AddressBookBean> persons = null;
        List<AddressBookBean> singleGroup = null;
        if(type.equals("singlePerson")||type.equals("singlePersonSingleGroup")||type.equals("multipiePerson")){
            persons = new ArrayList<>();
            for (int i = 0; i < sourceDateList.size(); i++) {
                if (sourceDateList.get(i).isShareSel() == true) {
                    persons.add(sourceDateList.get(i));
                }
            }
        }
        if(type.equals("singlePersonSingleGroup")||type.equals("singleGroup")){
            singleGroup = new ArrayList<>();
            for (int i = 0; i < sourceGroupDateList.size(); i++) {
                if (sourceGroupDateList.get(i).isShareSel() == true) {
                    singleGroup.add(sourceGroupDateList.get(i));
                }
            }
        }
        Intent intent = new Intent();
        if(!type.equals("singleGroup")){    // 不是单个群
            if (persons != null && persons.size() > 0) {
                if(type.equals("singlePerson")){
                    // Only the first flagged contact is sent, under the mode name as its key.
                    intent.putExtra(type, persons.get(0));    //  传递数据
                }else if(type.equals("singlePersonSingleGroup")){
                    intent.putExtra(type, persons.get(0));
                    if(singleGroup!=null&&singleGroup.size()>0){
                        // The group goes under the mode name with 2 appended, giving the key
                        // singlePersonSingleGroup2; with no group chosen, the screen stays open.
                        intent.putExtra(type+2, singleGroup.get(0));    //  传递群数据
                    }else{
                        U.Toast(this,"群至少选择一个");
                        return;
                    }
                }else if(type.equals("multipiePerson")){
                    // The ArrayList built above is Serializable, so the whole selection goes in
                    // one extra.
                    intent.putExtra(type, (Serializable) persons);    //  传递数据
                }
                // Closes with result code 2, carrying the extras.
                setResult(2, intent);
                finish();
            } else {
                // Reached when nothing is selected in a person mode or when the type matches no
                // mode; the prompt shows and the screen stays open.
                U.Toast(this, "至少选择一个");
            }
        }else{
            if (singleGroup != null && singleGroup.size() > 0) {
                if(singleGroup!=null&&singleGroup.size()>0){
                    intent.putExtra(type, singleGroup.get(0));    //  传递数据
                }
                setResult(2, intent);
                finish();
            } else {
                U.Toast(this, "至少选择一个");
            }
        }

    }
    /**
     * Returns true only if every character passes Character.isDigit, which also accepts non-ASCII
     * digits; an empty string returns true, which is why filterData tests for empty text first.
     */
    public static boolean isNumeric(String str) {
        for (int i = 0; i < str.length(); i++) {
            System.out.println(str.charAt(i));
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
