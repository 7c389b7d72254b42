/*
 * Shows one family group (its name, description, member strip, join code and a QR code of the
 * group id) plus a strip of the user's groups to switch between. Every server call goes through
 * JsonTools with a numeric request code, and logicFinish dispatches on it: 0 loads the group, 1
 * and 2 reload it after a member update or delete, 3 fills the group strip, and 4 answers a sent
 * group message. familyGroupId is the shared state that decides which group is loaded and
 * messaged. memberId, statusCode and subjectId carry the tapped member into the action dialog and
 * its button handlers. initView must run before the first request, since it creates the loading
 * dialog and adapters the callbacks use.
 */
package com.solreza.dev.controlSet.familyGroup.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.logic.CommonTools;
import com.frame.ui.AbstractPopuoWindow;
import com.frame.ui.CircleImageView;
import com.frame.ui.EditTextPopupWindow;
import com.frame.ui.LoadingDalog;
import com.frame.util.HtmlUtil;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.ShowHtmlForTextView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.familyGroup.bean.FamilygroupSettingBean;
import com.solreza.dev.controlSet.familyGroup.bean.FamilymemberBean;
import com.solreza.dev.controlSet.familyGroup.bean.FamilymemberSettingBean;
import com.solreza.dev.controlSet.familyGroup.logic.FamilygroupHorizontalListView;
import com.solreza.dev.controlSet.familyGroup.logic.FamilymemberLogic;
import com.solreza.dev.controlSet.familyGroup.logic.adapter.FamilygroupAdapter;
import com.solreza.dev.controlSet.familyGroup.logic.adapter.FamilygroupQueryAdapter;

import fay.frame.fast.F;
import fay.frame.ui.U;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述: 家庭查看
 *******************************************************************************/
public class FamilygroupQueryActivity extends BaseActivity implements View.OnClickListener, ICallBack,
		AdapterView.OnItemClickListener {

	private Context context;
	private FamilygroupHorizontalListView lv_horizonta_family;
	private FamilygroupQueryAdapter adapter;
	private FamilygroupAdapter adaFamilygroupAdapter;
	private List<FamilymemberBean> familymemberIndexList;
	private List<FamilymemberBean> familgroupxList;
	/**
	 * Flattened fields of the latest group response (request code 0), read for the header and
	 * handed to the update screen when choose_this is clicked.
	 */
	private Map<String, String> mapData;
	private List<Map<String, String>> list_joinType = null;
	private LinearLayout ll_hint_join;
	private TextView txt_hint_rich_scan;
	private TextView txt_hint_join;
	private String action;
	private LoadingDalog loadingDalog;
	/**
	 * page and pageSize are sent only by refresh; with 1000 rows per page the whole member list
	 * comes back in one request.
	 */
	private int countPage = 0;
	private int page = 1; // 第几页
	private int pageSize = 1000;
	/**
	 * Optional "formMap" extra whose entries refresh copies into its request after the base keys,
	 * so an entry with the same key replaces the default value.
	 */
	private Map<String,String> intentMap = null;
	/**
	 * True only when the group's returned userId equals the logged-in user, and only then does a
	 * member tap open the approve/kick dialog.
	 */
	private boolean isAdmin = false;
	private AbstractPopuoWindow popupWindow;
	private EditTextPopupWindow popupEditView = null; 
	private View mMenuView;
	/**
	 * 0 means the tapped member is "approving" and 1 means "available"; onItemClick sets it, and
	 * showDialog and the dialog buttons read it to pick labels and actions.
	 */
	private int statusCode = 0;
	private String memberId; //选中人的id
	private CircleImageView img_head;
	private ImageView img_rich_scan;
	private Dialog iconDialog;
	private Button dialog_chose_icon_camera;
	private Button dialog_chose_icon_photo;
	private Button dialog_chose_icon_cancel;
	/**
	 * subjectId of the last tapped member, parsed from its userInfo JSON and used by the dialog's
	 * contribution button.
	 */
	private String subjectId = "";
	/**
	 * Id of the group currently shown; it is taken from the launch intent on the first load and
	 * from a tap in the group strip afterwards.
	 */
	private String familyGroupId;
	private FamilygroupHorizontalListView lv_group;
	private RelativeLayout rl_group;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.familygroup_query_listview);
		super.onInitNetStateView((LinearLayout) findViewById(R.id.net_status_bar_top),
				(RelativeLayout)findViewById(R.id.public_layout_top));
		context = this;
		initView();
		// The group view (code 0) and the group list (code 3) are requested together, and
		// whichever answers first dismisses the loading dialog.
		setDate(true);
		groupList();
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		img_head = (CircleImageView) findViewById(R.id.img_head);
		loadingDalog = new LoadingDalog(this);
		lv_horizonta_family = (FamilygroupHorizontalListView) findViewById(R.id.lv_horizonta_family);
		lv_group = (FamilygroupHorizontalListView) findViewById(R.id.lv_group);
		rl_group = (RelativeLayout) findViewById(R.id.rl_group);
		ll_hint_join = (LinearLayout) findViewById(R.id.ll_hint_join);
		
		txt_hint_rich_scan = (TextView) findViewById(R.id.txt_hint_rich_scan);
		txt_hint_join = (TextView) findViewById(R.id.txt_hint_join);
		img_rich_scan = (ImageView) findViewById(R.id.img_rich_scan);
		
		F.id(R.id.public_btn_left).clicked(this);
		
		F.id(R.id.btn_down_captcha).clicked(this);
		F.id(R.id.btn_down_rich_scan).clicked(this);
		F.id(R.id.rl_hint_verify).clicked(this);
		F.id(R.id.rl_hint_zxing).clicked(this);
		
		F.id(R.id.public_btn_right).clicked(this);
		
		F.id(R.id.public_btn_right).background(R.drawable.actionbar_more_icon);
		F.id(R.id.public_btn_right).visibility(View.VISIBLE);
		
		F.id(R.id.public_title_name).text("我的家庭");
		F.id(R.id.layout_top).visibility(View.VISIBLE);
		// 适配
		familymemberIndexList = new ArrayList<FamilymemberBean>();
		familgroupxList = new ArrayList<FamilymemberBean>();
		adapter = new FamilygroupQueryAdapter(this, familymemberIndexList);
		adaFamilygroupAdapter = new FamilygroupAdapter(this, familgroupxList);
		lv_horizonta_family.setAdapter(adapter);
		lv_horizonta_family.setOnItemClickListener(this);
		// The extra is cast unchecked to a String map; only refresh reads it.
		if (this.getIntent().hasExtra("formMap")) {
			intentMap = (Map<String, String>) getIntent().getSerializableExtra("formMap");
		}
		
		// Switching groups expects the row's txt_name view to carry its FamilymemberBean as a tag,
		// and reloads with isShow false so the intent's id does not override the chosen one.
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				TextView userName = (TextView) view.findViewById(R.id.txt_name);
				FamilymemberBean bean = (FamilymemberBean) userName.getTag();
				familyGroupId = bean.familyGroupId;
				setDate(false);
			}
		});
		
		//初始化群聊内容
		
		popupEditView = new EditTextPopupWindow(this);
		popupEditView.setLeftButtonClick(new EditTextPopupWindow.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		// Non-empty input is sent as a group message through reviews; empty input only shows a
		// toast and the message is not sent.
		popupEditView.setRightButtonClick(new EditTextPopupWindow.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String tk = popupEditView.getContet();
				if (tk != null && tk.length() > 0) {

					reviews(tk);

				} else {
					U.Toast(FamilygroupQueryActivity.this,getResources().getString(R.string.system_content_hit));
				}
			}
		});
		
		// 初始化家庭菜单内容按钮
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		 mMenuView = inflater.inflate(R.layout.familygroup_more_menu, null);
		    mMenuView.findViewById(R.id.menu_add).setOnClickListener(this);
		    mMenuView.findViewById(R.id.menu_change).setOnClickListener(this);
		    mMenuView.findViewById(R.id.menu_group_chat).setOnClickListener(this);
		    popupWindow = new AbstractPopuoWindow(this, mMenuView); 
	}
	
	/**
	 * 发送群聊消息
	 * 
	 * @param tk
	 */
	private void reviews(String tk) {
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("msg", tk);
		formMap.put("mAction", "sendMsg");
		formMap.put("familyGroupId", familyGroupId);
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		// Request code 4 sends the message to familyGroupId; logicFinish only dismisses the loader
		// for it.
		JsonTools.getJsonInfo(this, "https://app.example/console/familyGroup/familygroupMobile.do",formMap, 4);
	}

	private void setDate(boolean isShow) {
		loadingDalog.show();
		Intent intent = getIntent();
		Map<String, String> formMap = new HashMap<String, String>();
		// On the first load "familyGroupId" wins over "entityId"; if the intent has neither, the
		// previous value (null at start) is sent.
		if(isShow){
			if(intent.hasExtra("familyGroupId")){
				familyGroupId = intent.getStringExtra("familyGroupId");
			}else if(intent.hasExtra("entityId")){
				familyGroupId =intent.getStringExtra("entityId");
			}
		}
		// Request code 0 routes the reply to the header and member-list branch of logicFinish.
		formMap.put("familyGroupId", familyGroupId);
		formMap.put("mAction", "view");
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		// 网络请求获取到json串
		JsonTools.getJsonInfo(this, FamilygroupSettingBean.url, formMap, 0);
	}

	/**
	 * 家庭列表
	 */
	private void groupList() {
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("mAction", "viewList");
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		String url = "https://app.example/console/familyGroup/familygroupMobile.do";
		// Request code 3 sends the reply to addGroupList via logicFinish.
		JsonTools.getJsonAll(this, url, formMap, 3);
	}

	/**
	 * 同意拒绝接口
	 * 
	 * @param statusCode
	 *            ：成员的状态
	 */
	private void statusCodeDate(String statusCode) {
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("mAction", "update"); //更新数据
		formMap.put("memberId", memberId); //人的id
		formMap.put("familyMemberStatusCode",statusCode); //成员状态
		String url = "https://app.example/console/familyGroup/familymemberMobile.do";
		// Request code 1 uses memberId as last set by onItemClick; a JSONObject reply reloads the
		// current group.
		JsonTools.getJsonAll(this, url, formMap, 1);
	}

	/**
	 * 删除
	 */
	private void delDate() {
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("mAction", "del");
		formMap.put("deleteSelection", memberId);
		String url = "https://app.example/console/familyGroup/familymemberMobile.do";
		// Request code 2 deletes the member named by memberId, and any non-null reply reloads the
		// group.
		JsonTools.getJsonAll(this, url, formMap, 2);
	}

	/**
	 * Reloads the member list of familyGroupId from the first page; it shares request code 1, so a
	 * JSONObject reply triggers another group view load rather than filling a list here.
	 */
	public void refresh() {
		action = "viewList";
		page = 1;
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("spage", "" + page);
		formMap.put("pageSize", "" + pageSize);
		formMap.put("mAction", "viewList");
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		formMap.put("familyGroupId", familyGroupId);
		if(intentMap != null){
			Set<String> set = intentMap.keySet();
			Iterator<String> iter = set.iterator();
			while(iter.hasNext()){
				String key = iter.next();
				formMap.put(key, intentMap.get(key));
			}
		}
		JsonTools.getJsonInfo(this, FamilymemberSettingBean.url, formMap, 1);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// One click handler serves the title bar, the two collapsible hint sections, the action
		// dialog buttons and the more-menu entries, told apart by view id.
		if (viewId == R.id.choose_this) {
			Intent intent = new Intent(this, FamilygroupUpdateActivity.class);
			intent.putExtra("formMap", (Serializable) mapData);
			startActivity(intent);
		}else if (viewId == R.id.public_btn_left) {
			this.finish();
		} else if (viewId == R.id.rl_hint_verify) {
			// Toggles the join-code section; the arrow shows familygroup_up when collapsed and
			// familygroup_down when expanded.
			if (ll_hint_join.getVisibility() == View.VISIBLE) {
				ll_hint_join.setVisibility(View.GONE);
				txt_hint_join.setVisibility(View.GONE);
				F.id(R.id.btn_down_captcha).background(R.drawable.familygroup_up);
			}else{
				ll_hint_join.setVisibility(View.VISIBLE);
				txt_hint_join.setVisibility(View.VISIBLE);
				F.id(R.id.btn_down_captcha).background(R.drawable.familygroup_down);
			}
		} else if (viewId == R.id.rl_hint_zxing) {
			if (txt_hint_rich_scan.getVisibility() == View.VISIBLE) {
				txt_hint_rich_scan.setVisibility(View.GONE);
				img_rich_scan.setVisibility(View.GONE);
				F.id(R.id.btn_down_rich_scan).background(R.drawable.familygroup_up);
			}else{
				txt_hint_rich_scan.setVisibility(View.VISIBLE);
				img_rich_scan.setVisibility(View.VISIBLE);
				F.id(R.id.btn_down_rich_scan).background(R.drawable.familygroup_down);
			}
		} else if (viewId == R.id.dialog_chose_icon_camera) { 
			// Status 0 approves a pending member as "available"; status 1 opens that member's
			// contribution page keyed by subjectId.
			if (statusCode == 0) { 
				statusCodeDate("available");//同意
			} else if (statusCode == 1) { 
				//跳去贡献
				Intent intent = new Intent();
				intent.setClassName(this,"com.solreza.dev.controlSet.scorePoint.activity.UserscorepointgotIndexActivity");
				intent.putExtra("formMap", (Serializable) Collections.singletonMap("userId", subjectId));
				startActivity(intent);
			}
			iconDialog.dismiss();
		} else if (viewId == R.id.dialog_chose_icon_photo) {
			// Rejecting a pending member and kicking an active one both delete the member by
			// memberId.
			if (statusCode == 0) {
				delDate();//拒绝
			} else if (statusCode == 1) {
				delDate();//踢出
			}
			iconDialog.dismiss();
		}else if (viewId == R.id.dialog_chose_icon_cancel) {
			iconDialog.dismiss();
		}else if (viewId == R.id.public_btn_right){
			
		      // 获取 s dip ：PopupWindow的width是以像素为单位  
		   
		      // 获取 dp 的方法：  
		     float dp = this.getResources().getDisplayMetrics().density;  
		     
		     // 以dp为单位设置width height  
		    int width = (int) (dp*13);  
		     // These values are x/y offsets from the right and top edges, not the popup's size; at
		     // density 2.0 the menu sits 26 px from the right and 140 px from the top.
		     int height =(int) (dp*70);
		    // dp to px  
		      popupWindow.showAtLocation((View) findViewById(R.id.public_btn_right),  
		            Gravity.RIGHT | Gravity.TOP, width, height);    
		} else if (viewId == R.id.menu_add){
			Intent intent = new Intent(this,FamilygroupHomeActivity.class);
			startActivity(intent);
			popupWindow.dismiss();
		} else if (viewId == R.id.menu_change) {
			// Shows or hides the group-switch strip, then closes the menu.
			if(rl_group.getVisibility() == View.VISIBLE){
				rl_group.setVisibility(View.GONE);
			}else{
				rl_group.setVisibility(View.VISIBLE);
			}
			popupWindow.dismiss();
		}else if (viewId == R.id.menu_group_chat) {
			popupWindow.dismiss();
			popupEditView.showInput();
		}

	}

	@Override
	public void logicFinish(Object result, int action) {
		try {
			switch (action) {
				// Group view reply: fills the header, the member strip, the join code, the QR code
				// and the avatar, in that order.
				case 0:
					loadingDalog.dismiss();
					if (result != null && result instanceof JSONObject) { //数据有没有被返回
						JSONObject json = (JSONObject) result;
						// Any exception after this point, including a failed QR encode or a bad
						// members value, lands in the outer catch and skips the remaining header
						// updates.
						mapData = JsonTools.jsonToMap(json);
						addList(json);
						
						String groupName = mapData.get("familyGroupName"); //家庭名字
						if (groupName != null && !groupName.equals("")) {
							F.id(R.id.txt_family_group_name).text(Html.fromHtml(ShowHtmlForTextView.stringIsNull(groupName)));
						}
						

						String describe = mapData.get("describe");
						if (describe != null && !describe.equals("")) {
							F.id(R.id.txt_no).text(Html.fromHtml(ShowHtmlForTextView.stringIsNull(describe)));
						}
						
						//如果是管理员
						String USER_ID = IMApplication.getInstance().getBaseBean().userID;
						// Admin status is re-derived on every load, so switching to a group the
						// user does not own turns it off.
						if (mapData.get("userId") != null && USER_ID != null &&  
								USER_ID.equals(mapData.get("userId"))) {
							isAdmin = true;
						} else {
							isAdmin = false;
						}

						if ((mapData.get("qrCodeScan")!= null && !"".equals(mapData.get("qrCodeScan")))) {
						}   
                        
						//加入证明
						String joinVerify = Html.fromHtml(ShowHtmlForTextView.stringIsNull(mapData.get("joinVerify"))).toString();
						// Codes of fewer than four characters are not shown. Each of the four boxes
						// gets one character, read from indexes 0 to 3 of the split array.
						if (joinVerify != null && joinVerify.length() > 3) {
							String[] joinVerifys = joinVerify.split("");
							F.id(R.id.txt_one).text(joinVerifys[0]);
							F.id(R.id.txt_two).text(joinVerifys[1]);
							F.id(R.id.txt_three).text(joinVerifys[2]);
							F.id(R.id.txt_four).text(joinVerifys[3]);
						}


						// The QR code encodes the raw group id, so another device can scan it to
						// find this group.
						if (familyGroupId != null && !"".equals(familyGroupId)) {
							F.id(img_rich_scan).image(Create2DCode(familyGroupId));
						}
						//头像
						String path_imagePath = mapData.get("imagePathFull");
						
						// The avatar path is URL-decoded before loading; an empty or missing path
						// falls back to the default avatar.
						if(path_imagePath != null && !"".equals(path_imagePath)){
							path_imagePath = HtmlUtil.urlDecoder(path_imagePath);
							F.id(img_head).image(path_imagePath, CommonTools.getImageOptions());//加载头像
						}else{
							F.id(img_head).image(R.drawable.default_avatar);
						}
					} else {
						if (result != null && result instanceof String) {
							U.Toast(this, (String) result);
						}
					}
					break;
				case 1:
					if (result != null && result instanceof JSONObject) {
						// Only a JSONObject reply reloads the group, so a String error reply
						// leaves the screen as it is.
						setDate(false);
					}
					break;
				case 2:
					// Unlike case 1, any non-null reply triggers the reload.
					if (result != null) {
						setDate(false);
					}
					// 删除后重新加载当前家庭
					break;
				case 3:
					// The group list reply dismisses the loader too, covering the case where it
					// arrives after the group view.
					loadingDalog.dismiss();
					if (result != null && result instanceof JSONObject) {
						JSONObject json = (JSONObject) result;
						addGroupList(json);
					}
					break;
				case 4:
					loadingDalog.dismiss();
					if (result != null && result instanceof JSONObject) {
						JSONObject json = (JSONObject) result;
					}
					break;
			}
		} catch (Exception e) {

		}
	}

	// 将查询字典封装
	private Map<String, String> getCode(List<Map<String, String>> listCode, String code) {
		// Linear search that returns the first entry whose "codeId" equals code, or null when
		// either input is null or nothing matches.
		if (listCode == null || code == null)
			return null;
		for (int i = 0; i < listCode.size(); i++) {
			if (code.equals(listCode.get(i).get("codeId"))) {
				return listCode.get(i);
			}
		}
		return null;
	}

	public void addList(JSONObject json) {
		if (json == null)
			return;
		// Re-setting the adapter before the data changes makes the horizontal list rebuild from
		// scratch.
		lv_horizonta_family.setAdapter(adapter);
		familymemberIndexList.clear();
		try {
			// A missing "members" key throws JSONException and leaves the strip empty, since the
			// old list was already cleared; a non-array value throws ClassCastException instead,
			// which reaches logicFinish's catch.
			JSONArray array = (JSONArray) json.get("members");
			// The parsed list replaces the field, so the adapter must be given the new list
			// through its setter; for three members the count reads "(成员数量:3)".
			familymemberIndexList = FamilymemberLogic.json2bean(array); // 解析数据
			F.id(R.id.txt_quantity).text("(成员数量:" + familymemberIndexList.size() + ")");
			adapter.setFamilymemberIndexList(familymemberIndexList);
			adapter.notifyDataSetChanged();// 通知adapter数据改变,重新绘制listview
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void addGroupList(JSONObject json) {
		if (json == null)
			return;
		lv_group.setAdapter(adaFamilygroupAdapter);
		familgroupxList.clear();
		try {
			// The group list sits at resultMap.reInfos.viewList; a missing level throws
			// JSONException and leaves the strip empty.
			JSONArray array = (JSONArray) json.getJSONObject("resultMap").getJSONObject("reInfos").get("viewList");
			familgroupxList = FamilymemberLogic.json2bean(array); 
			adaFamilygroupAdapter.setFamilymemberIndexList(familgroupxList);
			adaFamilygroupAdapter.notifyDataSetChanged();// 通知adapter数据改变,
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 生成二维码图片
	 * 
	 * @param msg
	 * @return
	 * @throws WriterException
	 */
	public Bitmap Create2DCode(String msg) throws WriterException {
		// 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
		BitMatrix matrix = new MultiFormatWriter().encode(msg, BarcodeFormat.QR_CODE, 300, 300);
		// The matrix is asked for 300 by 300, so width and height are normally 300 each.
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		// 二维矩阵转为一维像素数组,也就是一直横着排了
		int[] pixels = new int[width * height];
		// Row-major mapping: with width 300, module (x=2, y=1) goes to index 302; unset modules
		// stay 0, which is fully transparent in ARGB.
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (matrix.get(x, y))
					pixels[y * width + x] = 0xff000000;
			}
		}
		// ARGB_8888 keeps the transparent background from the zero-filled array, with dark modules
		// in opaque black.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped row must carry its FamilymemberBean as the tag of its txt_name view.
		TextView userName = (TextView) view.findViewById(R.id.txt_name);
		FamilymemberBean bean = (FamilymemberBean) userName.getTag();
		Intent intent = new Intent();
		intent.setClassName(this,"com.solreza.dev.controlSet.scorePoint.activity.UserscorepointgotIndexActivity");
		try {
			// If userInfo is not valid JSON or lacks subjectId, the intent has no formMap extra
			// and this.subjectId keeps its previous value.
			String subjectId =new JSONObject(bean.userInfo).getString("subjectId");
			intent.putExtra("formMap", (Serializable) Collections.singletonMap("userId", subjectId));
			this.subjectId = subjectId;
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// isAdminUser and familyMemberStatusCode must be non-null, since equals is called on them
		// directly. Parents open the score page, pending and active members get the dialog, and
		// "disable" members do nothing.
		if(isAdmin){
			//如果是管理员
			String memberId = bean.memberId; //选中人的id
			if (memberId != null && !"".equals(memberId)) {
				this.memberId = memberId;
			}
			//是否是父母
			if(bean.isAdminUser.equals("Y")){
				startActivity(intent);
			}else{
				//不是父母
				if(bean.familyMemberStatusCode.equals("approving")){
					// The dialog offers approve or reject.
					statusCode = 0;
					showDialog();
				}else if(bean.familyMemberStatusCode.equals("available")){
					// The dialog offers contribution or kick.
					statusCode = 1;
					showDialog();
				}else if(bean.familyMemberStatusCode.equals("disable")){
				}else{ 
					startActivity(intent);
				}
			}
		}else{ 
			startActivity(intent);
		}
	}

	private void showDialog() {
		View view = this.getLayoutInflater().inflate(
				R.layout.photo_choose_dialog, null);

		// A new dialog is built on each tap and replaces the field, so the button handlers always
		// dismiss the most recent one.
		iconDialog = new Dialog(this,R.style.transparentFrameWindowStyle);
		iconDialog.setContentView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		Window window = iconDialog.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		dialog_chose_icon_camera = (Button) view.findViewById(R.id.dialog_chose_icon_camera);
		dialog_chose_icon_photo = (Button) view.findViewById(R.id.dialog_chose_icon_photo);
		dialog_chose_icon_cancel = (Button) view.findViewById(R.id.dialog_chose_icon_cancel);
		dialog_chose_icon_photo.setOnClickListener(this);
		dialog_chose_icon_camera.setOnClickListener(this);
		dialog_chose_icon_cancel.setOnClickListener(this);
		
		if(statusCode == 0){
			dialog_chose_icon_camera.setText("批准");
			dialog_chose_icon_photo.setText("拒绝");
		}else if(statusCode == 1){
			dialog_chose_icon_camera.setText("贡献");
			dialog_chose_icon_photo.setText("踢出");
		}
		
		// 以下这两句是为了保证按钮可以水平满屏
		wl.x = 0;
		// Setting y to the screen height together with a full-width layout pins the dialog to the
		// bottom edge across the whole width.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();

		// 设置显示位置
		wl.width = LayoutParams.MATCH_PARENT;
		wl.height = LayoutParams.WRAP_CONTENT;

		// 设置显示位置
		iconDialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		iconDialog.setCanceledOnTouchOutside(true);
		iconDialog.show();
	}
	
	/**
	 * Converts an sp value to pixels with the screen's font scale, for example 14 sp at a scaled
	 * density of 2.0 gives 28 px; it needs context, which onCreate sets.
	 */
	public float getRawSize(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value,
				context.getResources().getDisplayMetrics());
	}
}
