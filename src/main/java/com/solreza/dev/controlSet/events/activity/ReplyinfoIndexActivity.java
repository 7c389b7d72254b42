/*
 * Shows a paged, pull-to-refresh list of replies about one entity and lets the user post a reply,
 * delete a reply with a long press, toggle a favorite and share the entity. Each request goes
 * through JsonTools with a request code, and the answers arrive in logicFinish, which switches on
 * that code: 0 for list pages, 2 for a new reply, 5 for sharing, 888 and 999 for adding and
 * removing the favorite. The entity is described by the formMap extra read in initView, and
 * refresh, onLoadMore, reviews, favorite and the share branch all read entityId and related keys
 * from it. Paging is kept in page, countPage and pageSize: refresh resets it, onLoadMore advances
 * it, and logicFinish rolls it back when a later page is empty or fails.
 */
package com.solreza.dev.controlSet.events.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.bean.Setting;
import com.frame.logic.GlobalData;
import com.frame.ui.EditTextDialog;
import com.frame.ui.EditTextPopupWindow;
import com.frame.ui.LoadingDalog;
import com.frame.ui.PublicDialog;
import com.frame.ui.PullToRefreshLayout;
import com.frame.util.HtmlUtil;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.events.bean.ReplyinfoBean;
import com.solreza.dev.controlSet.events.bean.ReplyinfoSettingBean;
import com.solreza.dev.controlSet.events.logic.ReplyinfoLogic;
import com.solreza.dev.controlSet.events.logic.adapter.ReplyinfoIndexAdapter;
import com.solreza.dev.controlSet.shareSdk.ShareBean;
import com.solreza.dev.controlSet.shareSdk.ShareUtil;
import com.solreza.dev.frame.service.FavoritesService;

import fay.frame.fast.F;
import fay.frame.ui.U;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ICallBack so that JsonTools can deliver every response to logicFinish, and handles
 * the refresh, row and button events itself.
 */
public class ReplyinfoIndexActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, ICallBack,  AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener, View.OnClickListener {
	private Context context;
	private PullToRefreshLayout pullToRefreshLayout;

	private Handler mHandler;
	private ListView listView;
	/** 点评类 **/
	private List<ReplyinfoBean> replyinfoIndexList;
	private ReplyinfoIndexAdapter replyinfoindexadapter;
	/*** 分页总页数 **/
	private int countPage = 0;
	/** 页数 **/
	private int page = 1;
	/**
	 * Rows asked for per page; onLoadMore also uses it to work out which row to scroll to after a
	 * page is appended.
	 */
	private int pageSize = 10;
	/**
	 * Set to viewList by refresh and reused unchanged by onLoadMore as the mAction of later pages.
	 */
	private String action;
	/*** 加载数据 菊花***/
	private LoadingDalog loadingDalog;
	/*** 码表数据 **/
	private List<Map<String, String>> listCode = null;
	/**ActivityMap**/
	private Map<String, String> intentMap = null;
	
	/*** 收藏 */
	private Button collection;
	/*** 弹出窗口 **/
	private EditTextPopupWindow popupEditView = null;
	/*** 显示框 **/
	private EditTextDialog dialogEditView = null;
	/**Dialog的View**/
	private View dialogView;
	/**取消**/
	private Button btn_cancle;
	/**确定**/
	private Button btn_define;
	/**输入框**/
	private EditText et;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.replyinfo_index);
		// Inflated before initView because initDialogView looks up the dialog's buttons and input
		// field in this view.
		dialogView=LayoutInflater.from(this).inflate(R.layout.frame_eidt_sign_popwindow, null);
		initView();
	}

	private void initView() {
		/*** 弹出窗口 **/
		dialogEditView = new EditTextDialog(this, R.style.bottom_dialog);
		initDialogView();
		popupEditView = new EditTextPopupWindow(this);
		popupEditView.setLeftButtonClick(new EditTextPopupWindow.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		popupEditView.setRightButtonClick(new EditTextPopupWindow.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tk = popupEditView.getContet();
				if (tk != null && tk.length() > 0) {
					reviews(tk);
				} else {
					U.Toast(ReplyinfoIndexActivity.this, getResources().getString(R.string.system_content_hit));
				}

				// After the popup's right button, the list is reloaded from page 1 right after the
				// add request is sent, whether or not any text was entered.
				refresh();
				replyinfoindexadapter.notifyDataSetChanged();
			}

		});
		loadingDalog = new LoadingDalog(this);
		// This loading indicator is dismissed by the code 0 branch of logicFinish when the first
		// list response arrives.
		loadingDalog.show();
		mHandler = new Handler();
		listView = (ListView) findViewById(R.id.replyinfo_index_listview);

		pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		pullToRefreshLayout.setOnRefreshListener(this);
		replyinfoIndexList = new ArrayList<ReplyinfoBean>();
		replyinfoindexadapter = new ReplyinfoIndexAdapter(context, replyinfoIndexList);

		/** 返回 **/
		F.id(R.id.public_btn_left).clicked(this);
		/**点评列表**/
		F.id(R.id.public_title_name).text("点评列表");
		/**点评**/
		F.id(R.id.bottom_reply).clicked(this);
		F.id(R.id.bottom_writestr).clicked(this);
		F.id(R.id.bottom_reply).background(R.drawable.cms_bottom_reply_3);		
		/*** 收藏 */
		F.id(R.id.collection).clicked(this);
		/**分享**/
		F.id(R.id.bottom_share).clicked(this);
		collection = F.id(R.id.collection).getButton();
		//重新加载
		F.id(R.id.layout_no_data).clicked(this);
		
		Intent intent = getIntent();
		// A long press offers to delete the reply.
		listView.setOnItemLongClickListener(this);
		// With the formMap extra, intentMap describes the entity. Without it, tapping a row opens
		// that row's own entity through onItemClick.
		if(intent.hasExtra("formMap")){
			intentMap = (Map<String, String>) intent.getSerializableExtra("formMap");
		}else{
			listView.setOnItemClickListener(this);
		}
		
		// The favorite icon is set from the local FavoritesService cache before any server call.
		if (FavoritesService.get2FavoriteId(intentMap.get("entityId"))) {
			collection.setBackgroundResource(R.drawable.cms_bottom_collection_ed);
		}
		
		refresh();
	}
	/**Dialog的输入框**/
	private void initDialogView() {
		btn_cancle=(Button) dialogView.findViewById(R.id.sign_cancle);
		btn_define=(Button) dialogView.findViewById(R.id.sign_define);
		et=(EditText) dialogView.findViewById(R.id.sign_et);
		btn_cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogEditView.dismiss();
			}
		});
		btn_define.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Text is trimmed here, so input of only spaces, which still enables the button,
				// becomes empty and shows the hint toast.
				String tk = et.getText().toString().trim();
				if (tk != null && tk.length() > 0) {
					reviews(tk);
				} else {
					U.Toast(ReplyinfoIndexActivity.this, getResources().getString(R.string.system_content_hit));
				}
				dialogEditView.dismiss();
			}
		});
		et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The define button is enabled only while the field holds at least one character.
				if(s.toString()==null||"".equals(s.toString())){
					btn_define.setEnabled(false);
					btn_define.setTextColor(context.getResources().getColor(R.color.frenchgrey));
				}else{
					btn_define.setEnabled(true);
					btn_define.setTextColor(context.getResources().getColor(R.color.dimgrey));
				}				
			}
		});
	}

	/**
	 * 初始化分页组件
	 */
	public void initPaging(JSONObject json) throws JSONException {
		// getString throws JSONException when a key is missing. logicFinish catches it and still
		// ends the refresh and load-more animations.
		String pageSizeString = json.getString("pageSize");
		String countPageString = json.getString("countPage");
		String pageString = json.getString("page");
		if (pageSizeString != null && countPageString != null && pageString != null) {
			countPage = Integer.parseInt(countPageString);
			// When countPage is 0 or 1 there is no next page, so load-more is stopped at once.
			// Otherwise onLoadMore compares page with countPage.
			if (countPage <=  1) {
				pullToRefreshLayout.stopLoadMore();
			}
		}

	}

	/**
	 * 更新列表参数...
	 */
	public void refresh() {
		// Always restarts at page 1, and a response whose page is "1" replaces the whole list in
		// logicFinish.
		action = "viewList";
		page = 1;
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("spage", "" + page);
		formMap.put("pageSize", "" + pageSize);
		formMap.put("mAction", action);
		formMap.put("entityId", intentMap.get("entityId"));
		JsonTools.getJsonInfo(this, ReplyinfoSettingBean.url, formMap, 0);
	}
	/**
	 * 显示Dialog
	 */
	 private void showMyDialog() {
		 // The same dialogView is set each time, so the input keeps its text until a successful
		 // post clears it. The window spans the full width at the bottom and closes on an outside
		 // touch.
		 dialogEditView.setContentView(dialogView);
		 Window win = dialogEditView.getWindow();
		 WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		 params.width = WindowManager.LayoutParams.MATCH_PARENT;
		 params.height = WindowManager.LayoutParams.WRAP_CONTENT;
	     params.x = 0;
	     params.y = 0;
	     win.setAttributes(params);
	     win.setGravity(Gravity.BOTTOM);
		 dialogEditView.setCanceledOnTouchOutside(true);
		 dialogEditView.show();
	 }  
	@Override
	public void onClick(View v) {
		// The back button and bottom_reply both just close the activity.
		if (v.getId() == R.id.public_btn_left) {
			finish();
		} else if (v.getId() == R.id.bottom_writestr) {
			showMyDialog();
		} else if(v.getId() == R.id.layout_no_data){
			loadingDalog.show();
			refresh();
		}else if(v.getId() == R.id.bottom_reply){
			finish();
		}else if(v.getId() == R.id.collection){
			favorite();
		}else if(v.getId() == R.id.bottom_share){
			// Sharing first records the share on the server under request code 5. The returned
			// shareId is then appended to the shared links in logicFinish.
			loadingDalog.show();
			Map<String, String> shareMap = new HashMap<String, String>();
			shareMap.put("mAction", "add");
			shareMap.put("entityId", intentMap.get("entityId"));
			shareMap.put("entityName", intentMap.get("entityType"));
			shareMap.put("entityTypeName", intentMap.get("entityType"));
			shareMap.put("entityUrl", "https://www.campus-portal.example/palmres/entityView/" + intentMap.get("entityType") + "/" + intentMap.get("entityId") + "/Mobile.html");
			shareMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
			JsonTools.getJsonInfo(this, "https://www.campus-portal.example/console/entityShare/entityshareMobile.do", shareMap, 5);

		}
		
	}

	/*** 收藏方法 */
	private void favorite() {
		// The local cache decides the action: a cached id sends a delete with code 999, otherwise
		// an add with code 888. The cache and icon change only when the response arrives.
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("userId", IMApplication.getInstance().getBaseBean().userID);
		String entityId = intentMap.get("entityId");
		parameters.put("entityId", entityId);
		if (FavoritesService.get2FavoriteId(entityId)) {
			// 删除收藏
			parameters.put("mAction", "del");
			JsonTools.getJsonInfo(this, Setting.favoritesUrl, parameters, 999);
		} else {
			// 添加收藏
			parameters.put("mAction", "add");
			parameters.put("content", intentMap.get("title"));
			parameters.put("remark", intentMap.get("title"));
			parameters.put("actTypeName", intentMap.get("title"));
			parameters.put("entityType", intentMap.get("entityType"));
			parameters.put("entityName", intentMap.get("title"));
			parameters.put("actType", intentMap.get("entityType"));
			parameters.put("actId", entityId);
			JsonTools.getJsonInfo(this, Setting.favoritesUrl, parameters, 888);
		}
	}

	/**
	 * Posts the reply with request code 2. getJsonAll is used because the code 2 branch reads
	 * resultMap, AICODE and reInfos from the full response.
	 */
	private void reviews(String tk) {
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("content", tk);
		formMap.put("mAction", "add");
		formMap.put("entityType", intentMap.get("entityType"));
		formMap.put("entityName", intentMap.get("title"));
		formMap.put("userName", IMApplication.getInstance().getBaseBean().userName);
		formMap.put("entityId", intentMap.get("entityId"));
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		JsonTools.getJsonAll(this, Setting.replyUrl, formMap, 2);
	}

	@Override
	public void logicFinish(Object result, int action) {

		try {
			switch (action) {
			case 0:
				loadingDalog.dismiss();
				if (result != null && result instanceof JSONObject) {
					F.id(R.id.layout).visibility(View.VISIBLE);
					F.id(R.id.layout_no_data).visibility(View.GONE);
					JSONObject json = (JSONObject) result;
					if (json != null) {
						listView.setAdapter(replyinfoindexadapter);
						// A page value of "1" means a fresh load that replaces the list. Any other
						// value is appended to the rows already shown.
						if (json.getString("page") != null && "1".equals(json.getString("page"))) {
							pullToRefreshLayout.refreshFinish(0);
							replyinfoIndexList.clear();
							initPaging(json);
							JSONArray array = (JSONArray) json.get("viewList");
							// The list field now points to a new list from json2bean. The adapter
							// is given it, so later appends and local deletions act on this same
							// list.
							replyinfoIndexList = ReplyinfoLogic.json2bean(array);
							replyinfoindexadapter.setListCode(listCode);
							replyinfoindexadapter.setReplyinfoIndexList(replyinfoIndexList);
							replyinfoindexadapter.notifyDataSetChanged();
						} else if (json.getString("page") != null && !"1".equals(json.getString("page"))) {
							JSONArray array = (JSONArray) json.get("viewList");
							if (array != null && array.length() > 0) {
								List<ReplyinfoBean> listBean = ReplyinfoLogic.json2bean(array);

								for (int i = 0; i < listBean.size(); i++) {
									replyinfoIndexList.add(listBean.get(i));
								}
								replyinfoindexadapter.setListCode(listCode);
								replyinfoindexadapter.setReplyinfoIndexList(replyinfoIndexList);
								replyinfoindexadapter.notifyDataSetChanged();
								// This scrolls to the first of the newly appended rows. For page
								// 3 with pageSize 10 it selects position (3-1)*10 = 20.
								listView.setSelection((page - 1) * pageSize);
							} else {
								// An empty later page undoes the increment made in onLoadMore, so
								// the next pull asks for the same page number again.
								page = page - 1;
							}
						}else {
							U.Toast(context, "暂无数据");
						}
					}
				} else if (page > 1) {
					// A failed later page keeps the shown rows and undoes the increment from
					// onLoadMore.
					page = page - 1;
				} else {
					// A null or non-JSON first-page response shows the no-data layout and empties
					// the list.
					F.id(R.id.layout_no_data).visibility(View.VISIBLE);

					replyinfoIndexList.clear();
					replyinfoindexadapter.setReplyinfoIndexList(replyinfoIndexList);
					replyinfoindexadapter.notifyDataSetChanged();
				}
				// Both animations are finished after every code 0 response, whichever gesture
				// started the request.
				pullToRefreshLayout.loadmoreFinish(0);
				pullToRefreshLayout.refreshFinish(0);
				break;
			case 2:
				if (result != null && result instanceof JSONObject) {
					JSONObject resultObj = (JSONObject) result;

					JSONObject resultMapJson = resultObj.getJSONObject("resultMap");
					Object reInfo = resultMapJson.get("reInfos");
					String AICODE = resultMapJson.getString("AICODE");

					// AICODE "1" means success: the input is cleared, the list reloads from page
					// 1, and result code 666 tells the caller that a reply was added.
					if ("1".equals(AICODE)) {

						U.Toast(this, "点评成功");
						if(et!=null)
						et.setText("");
						refresh();
						Intent intent = new Intent();
						setResult(666, intent);
					} else {
						// A String in reInfos is the server's own message and is shown instead of
						// the generic failure toast.
						if (reInfo instanceof String) {
							U.Toast(this, (String) reInfo);

							return;
						}
						U.Toast(this, "点评失败");
					}

				} else if (result != null && result instanceof String) {
					U.Toast(this, "数据异常");
				}
				break;
			case 5:
				loadingDalog.dismiss();
				// shareId stays empty when the response is not a JSONObject, so the links then end
				// with an empty shareId parameter.
				String shareId = "";
				if (result != null && result instanceof JSONObject) {
					JSONObject jsonShare = (JSONObject) result;
					shareId = jsonShare.getString("shareId");
				}
				ShareBean bean = new ShareBean();
				bean.setAppName(getResources().getString(R.string.app_name));
				bean.setTitle(intentMap.get("title"));
				if (intentMap.get("imagePath") != null && !"".equals(intentMap.get("imagePath"))) {
				}
				bean.setImageUrl(intentMap.get("imagePath"));
				bean.setTitleUrl("https://www.campus-portal.example/palmres/entityView/" + intentMap.get("entityType") + "/" + intentMap.get("entityId") + "/Mobile.html?&shareId=" + shareId);
				bean.setUrl("https://www.campus-portal.example/palmres/entityView/" + intentMap.get("entityType") + "/" + intentMap.get("entityId") + "/Mobile.html?&shareId=" + shareId);
				// HTML content is turned into plain text for the share text and comment. Without
				// content, the title is used for both.
				if (intentMap.get("content") != null) {
					bean.setContent(HtmlUtil.htmlToText(intentMap.get("content")));
					bean.setComment(HtmlUtil.htmlToText(intentMap.get("content")));
				} else {
					bean.setContent(intentMap.get("title"));
					bean.setComment(intentMap.get("title"));
				}
				bean.setAppName(getString(R.string.app_name));
				ShareUtil.showShare(bean, this);
				break;
			case 888:
				// An add counts as a success only for a JSONObject response. A String response is
				// shown as the server's message and leaves the cache unchanged.
				if (result != null && result instanceof JSONObject) {
					U.Toast(context, "收藏成功");
					collection.setBackgroundResource(R.drawable.cms_bottom_collection_ed);
					FavoritesService.set2FavoriteId(intentMap.get("entityId"));
				} else if (result != null && result instanceof String) {
					U.Toast(context, (String) result);
				}
				break;
			case 999:
				// A delete counts as a success when the response is a String. That text is shown,
				// and the icon and cache are reset.
				if (result != null && result instanceof String) {
					U.Toast(context, (String) result);
					collection.setBackgroundResource(R.drawable.cms_bottom_collection);
					FavoritesService.remove2FavoriteId(intentMap.get("entityId"));
				}
				break;
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// For list responses, a JSON error still stops both animations so the pull gestures
			// can be used again.
			if (action == 0) {
				pullToRefreshLayout.loadmoreFinish(0);
				pullToRefreshLayout.refreshFinish(0);
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The row's bean is read from the tag on the row's layout_item view.
		RelativeLayout layout = (RelativeLayout) arg1.findViewById(R.id.layout_item);
		final ReplyinfoBean bean = (ReplyinfoBean) layout.getTag();
		isDeleteDialog(bean);
		return true;
	}

	public void isDeleteDialog(final ReplyinfoBean bean) {
		PublicDialog dialog = new PublicDialog(this);
		dialog.setTitle(R.string.system_tips);
		dialog.setContent(R.string.system_is_delete);
		dialog.setLeftButton(R.string.system_cancel);
		dialog.setRightButton(R.string.system_confirm);
		dialog.setLeftButtonVisible(true);
		dialog.setRightButtonVisible(true);
		dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		dialog.setRightButtonClick(new PublicDialog.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The delete request uses code 1, which logicFinish has no case for, so its
				// response falls to default. The row is removed from the list at once, without
				// waiting for the server.
				String replyId = bean.replyId;
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("deleteSelection", replyId);
				params.put("mAction", "del");
				params.put("userId", IMApplication.getInstance().getBaseBean().userID);
				JsonTools.getJsonInfo(ReplyinfoIndexActivity.this, ReplyinfoSettingBean.url, params, 1);
				// 列表同步删除
				replyinfoIndexList.remove(bean);
				replyinfoindexadapter.setReplyinfoIndexList(replyinfoIndexList);
				replyinfoindexadapter.notifyDataSetChanged();
			}
		});
		dialog.showDialog();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		RelativeLayout layout = (RelativeLayout) arg1.findViewById(R.id.layout_item);
		ReplyinfoBean bean = (ReplyinfoBean) layout.getTag();
		// 获取对应的模块
		String className = GlobalData.toClass(bean.entityType);
		if (className != null && !"".equals(className)) {
			Intent intent = new Intent();
			intent.setClassName(this, className);
			intent.putExtra("entityId", bean.entityId);
			startActivity(intent);
		} else {
			U.Toast(context, "没有找到该模块" + bean.entityType);
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		refresh();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// With page 2 and countPage 3, page becomes 3 and spage=3 is requested. With page 3 and
		// countPage 3, load-more just finishes.
		if (page < countPage) {
			page = page + 1;
			Map<String, String> formMap = new HashMap<String, String>();
			formMap.put("spage", "" + page);
			formMap.put("pageSize", "" + pageSize);
			formMap.put("mAction", action);
			formMap.put("entityId", intentMap.get("entityId"));
			JsonTools.getJsonInfo(this, ReplyinfoSettingBean.url, formMap, 0);
		} else {

			pullToRefreshLayout.loadmoreFinish(0);
		}
	}

	/**
	 * Sets result code 200 with no data for the calling activity.
	 */
	void refreshFavState() {
		Intent intent = new Intent();
		setResult(200);
	}
}
