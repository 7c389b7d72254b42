/*
 * Shows one family group and its members, filled from a single server reply. onCreateView inflates
 * the layout once and then reuses it. initView binds the widgets and the adapter, then calls
 * setDate, whose "view" request comes back to logicFinish under flag 0 and fills the name, the
 * declaration, four join-verify characters, a QR code of the group id, the avatar and the member
 * list. Tapping a member opens a score page or, when the reply's userId matches the current user,
 * a bottom dialog whose buttons send approve or delete requests (flags 1 and 2), and both of these
 * reload through setDate. statusCode, memberId and subjectId carry the tapped member's state from
 * onItemClick to the dialog clicks in onClick.
 */
package com.solreza.dev.controlSet.familyGroup.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.solreza.dev.controlSet.familyGroup.logic.FamilygroupHorizontalListView;
import com.solreza.dev.controlSet.familyGroup.logic.FamilymemberLogic;
import com.solreza.dev.controlSet.familyGroup.logic.adapter.FamilygroupQueryAdapter;
import com.solreza.dev.controlSet.familyGroup.view.PullLayout;

import fay.frame.fast.F;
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

public class FamilygroupQueryFragment extends Fragment implements ICallBack, View.OnClickListener, AdapterView.OnItemClickListener {

	private EditTextPopupWindow popupEditView = null;
	private LoadingDalog loadingDalog;
	/**
	 * Starts as the list handed to the adapter, but addList replaces this reference with the new
	 * list that json2bean returns.
	 */
	private List<FamilymemberBean> familymemberIndexList;
	private CircleImageView img_head;
	private TextView txt_family_group_name, txt_no, txt_one, txt_two, txt_three, txt_four, txt_quantity,
			txt_rich_scan,txt_hint_join,txt_hint_rich_scan;
	private ImageView img_rich_scan;
	private F f;
	private Map<String, String> mapData;
	private FamilygroupHorizontalListView lv_horizonta_family;
	private LinearLayout ll_hint_join;
	private AbstractPopuoWindow popupWindow;
	private FamilygroupQueryAdapter adapter;
	private View mMenuView;
	/**
	 * familyGroupId must be set through setFamilyGroupId before the view is created. memberId is
	 * written only in onItemClick and only for admins, and statusCodeDate and delDate send it.
	 */
	private String familyGroupId, memberId;
	private Dialog iconDialog;
	private Button dialog_chose_icon_camera, dialog_chose_icon_photo, dialog_chose_icon_cancel,btn_down_captcha,btn_down_rich_scan;
	/**
	 * 0 means the tapped member is "approving" and 1 means "available". It selects both the dialog
	 * labels in showDialog and what the dialog buttons do in onClick.
	 */
	private int statusCode = 0;
	/**
	 * isAdmin is recomputed on every flag-0 reply, so a reload can change what member taps do.
	 */
	private boolean isAdmin,isHintVerify,isHintZxing;
	/**
	 * The subjectId of the last tapped member whose userInfo parsed. The "contribute" button opens
	 * the score page with it.
	 */
	private String subjectId = "";
	private RelativeLayout rl_hint_verify,rl_hint_zxing;
	private PullLayout pullLayout;
	public View fragmentView;


	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// Inflation and initView run only on the first call, so a fragment instance sends its
		// initial view request once.
		if (fragmentView == null) {
			fragmentView = inflater.inflate(R.layout.familygroup_query_listview, container, false);

			initView();

		}
		// 缓存的fragmentView需要判断是否已经被加过parent
		// 如果已经被加过parent需要从原先的parent中删除掉
		ViewGroup parent = (ViewGroup) fragmentView.getParent();
		// A reused view may still be attached to the previous container, and returning a view that
		// already has a parent makes the framework throw IllegalStateException.
		if (parent != null) {
			parent.removeView(fragmentView);
		}

		return fragmentView;
	}

	public void initView() {

		f = new F(getActivity());
		img_head = (CircleImageView) fragmentView.findViewById(R.id.img_head);

		loadingDalog = new LoadingDalog(getActivity());
		// Shown before the request is sent. Only the flag 0, 3 and 4 paths (and flag 2 when it
		// falls through) dismiss it.
		loadingDalog.show();
		lv_horizonta_family = (FamilygroupHorizontalListView) fragmentView.findViewById(R.id.lv_horizonta_family);
		ll_hint_join = (LinearLayout) fragmentView.findViewById(R.id.ll_hint_join);
		txt_hint_rich_scan=(TextView) fragmentView.findViewById(R.id.txt_hint_rich_scan);
		txt_hint_join=(TextView) fragmentView.findViewById(R.id.txt_hint_join);
		txt_family_group_name = (TextView) fragmentView.findViewById(R.id.txt_family_group_name);
		txt_no = (TextView) fragmentView.findViewById(R.id.txt_no);
		txt_one = (TextView) fragmentView.findViewById(R.id.txt_one);
		txt_two = (TextView) fragmentView.findViewById(R.id.txt_two);
		txt_three = (TextView) fragmentView.findViewById(R.id.txt_three);
		txt_four = (TextView) fragmentView.findViewById(R.id.txt_four);
		txt_quantity = (TextView) fragmentView.findViewById(R.id.txt_quantity);
		img_rich_scan = (ImageView) fragmentView.findViewById(R.id.img_rich_scan);
		txt_rich_scan = (TextView) fragmentView.findViewById(R.id.txt_rich_scan);
		rl_hint_verify=(RelativeLayout) fragmentView.findViewById(R.id.rl_hint_verify);
		rl_hint_zxing=(RelativeLayout) fragmentView.findViewById(R.id.rl_hint_zxing);
		btn_down_rich_scan=(Button) fragmentView.findViewById(R.id.btn_down_rich_scan);
		btn_down_captcha=(Button) fragmentView.findViewById(R.id.btn_down_captcha);
		pullLayout=(PullLayout) fragmentView.findViewById(R.id.view_layout);

		// 绑好数据的集合
		familymemberIndexList = new ArrayList<FamilymemberBean>();
		// The adapter starts with an empty list, and addList later gives it the parsed one
		// explicitly.
		adapter = new FamilygroupQueryAdapter(getActivity(), familymemberIndexList);
		lv_horizonta_family.setAdapter(adapter);
		lv_horizonta_family.setOnItemClickListener(this);
		
		//添加点击事件
		rl_hint_verify.setOnClickListener(this);
		rl_hint_zxing.setOnClickListener(this);
		
		//初始化EditTextPopupWindow
		popupEditView = new EditTextPopupWindow(getActivity());
		// The left button's handler is empty, so that button triggers nothing here.
		popupEditView.setLeftButtonClick(new EditTextPopupWindow.OnClickListener() {
			public void onClick(View v) {
				
			};
		});
		

		// 给组件设置数据
		setDate();
	}

	public void setFamilyGroupId(String id){
		this.familyGroupId=id;
	}
	// 给组件设置数据
	public void setDate() {
		// Reply is routed to logicFinish with flag 0. If familyGroupId was never set, a null value
		// is put into the form.
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("familyGroupId", familyGroupId);
		formMap.put("mAction", "view");
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		JsonTools.getJsonInfo(this, FamilygroupSettingBean.url, formMap, 0);
	}

	/*
	 * 审批家庭组成员
	 */
	private void statusCodeDate(String statusCode) {
		// Reply arrives as flag 1. Only the approve button calls this, with "available".
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("mAction", "update");
		formMap.put("memberId", memberId);
		formMap.put("familyMemberStatusCode", statusCode);
		String url = "https://www.school-portal.example/console/familyGroup/familymemberMobile.do";
		JsonTools.getJsonAll(this, url, formMap, 1);
	}

	/*
	 * 删除家庭组成员
	 */
	private void delDate() {
		// Reply arrives as flag 2. Both reject (approving member) and kick (available member) use
		// this same delete.
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("mAction", "del");
		formMap.put("deleteSelection", memberId);
		String url = "https://www.school-portal.example/console/familyGroup/familymemberMobile.do";
		JsonTools.getJsonAll(this, url, formMap, 2);
	}

	/**
	 * flag says which request replied: 0 view, 1 status update, 2 delete; 3 and 4 only dismiss the
	 * loader. Exceptions in every branch are swallowed.
	 */
	public void logicFinish(Object o, int flag) {
		switch (flag) {
		case 0:
			try {
				loadingDalog.dismiss();
				if (o != null && o instanceof JSONObject) {
					JSONObject jobj = (JSONObject) o;
					mapData = JsonTools.jsonToMap(jobj);
					
					// Members are bound first, so the count label is updated even if a later field
					// step throws.
					addList(jobj);
					String familyGroupName = mapData.get("familyGroupName");// 家庭名称
					if (familyGroupName != null && !familyGroupName.equals("")) {
						txt_family_group_name.setText(Html.fromHtml(ShowHtmlForTextView.stringIsNull(familyGroupName)));
					}

					String describe = mapData.get("describe");// 家庭宣言
					if (describe != null && !describe.equals("")) {
						txt_no.setText(Html.fromHtml(ShowHtmlForTextView.stringIsNull(describe)));
					}
					String USER_ID = IMApplication.getInstance().getBaseBean().userID;
					if (mapData.get("userId") != null && USER_ID != null && USER_ID.equals(mapData.get("userId"))) {
						isAdmin = true;
					}else{
						isAdmin=false;
					}

					if (mapData.get("qrCodeScan") != null && !"".equals(mapData.get("qrCodeScan"))) {}

					// fromHtml(...).toString() drops markup, so "<b>1234</b>" becomes "1234"
					// before it is split into characters.
					String joinVerify = Html.fromHtml(ShowHtmlForTextView.stringIsNull(mapData.get("joinVerify")))
							.toString();
					// A code shorter than four characters leaves the four digit labels with
					// whatever text they had.
					if (joinVerify != null && joinVerify.length() > 3) {
						// split("") gives one string per character, "1234" gives ["1", "2", "3",
						// "4"]. The length > 3 check guarantees four characters, and anything past
						// the fourth is not shown.
						String[] joinVerifys = joinVerify.split("");
						txt_one.setText(joinVerifys[0]);
						txt_two.setText(joinVerifys[1]);
						txt_three.setText(joinVerifys[2]);
						txt_four.setText(joinVerifys[3]);
					}

					if (familyGroupId != null && !"".equals(familyGroupId)) {
						// The QR code encodes the group id itself. A WriterException jumps to the
						// outer catch and skips the avatar step below.
						img_rich_scan.setImageBitmap(Create2DCode(familyGroupId));
					}

					String path_imagePath = mapData.get("imagePathFull");
					if (path_imagePath != null && !"".equals(path_imagePath)) {
						// The path arrives encoded and is decoded before F loads it into img_head.
						path_imagePath = HtmlUtil.urlDecoder(path_imagePath);
						f.id(img_head).image(path_imagePath, CommonTools.getImageOptions());
					} else {
						img_head.setImageResource(R.drawable.default_avatar);
					}

				} else if (o != null && o instanceof String) {
					// A String reply, rather than JSON, is shown to the user as a toast.
					U.Toast(getActivity(), (String) o);
				}
			} catch (Exception e) {
			}
			break;
		case 1:
			try {
				if (o != null && o instanceof JSONObject) {
					setDate();
				}
			} catch (Exception e) {
			}
			break;
		case 2:
			try {
				// Any non-null reply reloads here, while flag 1 reloads only on a JSONObject.
				if (o != null) {
					setDate();
				}
			} catch (Exception e) {
				// This break runs only when setDate throws. Normally control falls into case 3 and
				// dismisses the loader.
				break;
			}
			// 继续执行下面的分支，关闭加载框
		case 3:
			try {
				loadingDalog.dismiss();
				if (o != null && o instanceof JSONObject) {
					JSONObject jobj = (JSONObject) o;
				}
			} catch (Exception e) {
			}
			break;
		case 4:
			try {
				loadingDalog.dismiss();
				if (o != null && o instanceof JSONObject) {
					JSONObject jobj = (JSONObject) o;
				}
			} catch (Exception e) {
			}
			break;
		}
	}

	/**
	 * One handler serves the fragment's views, the member dialog buttons and the menu items, and
	 * it dispatches on the view id.
	 */
	public void onClick(View v) {
		int vId = v.getId();
		
		 if (vId == R.id.choose_this) {
			Intent intent = new Intent(getActivity(), FamilygroupUpdateActivity.class);
			// mapData comes from the last flag-0 reply and is still null before the first one
			// arrives.
			intent.putExtra("formMap", (Serializable) mapData);
			startActivity(intent);
			
		} else if (vId == R.id.rl_hint_verify || vId == R.id.rl_hint_zxing) {
			 
		} else if (vId == R.id.dialog_chose_icon_camera) {
			// With status 0 this button approves. With status 1 it opens the score page for
			// subjectId from the last tap.
			if (statusCode == 0) {
				statusCodeDate("available");
			} else if (statusCode == 1) {
				Intent intent = new Intent();
				intent.setClassName(getActivity(), "com.solreza.dev.controlSet.scorePoint.activity.UserscorepointgotIndexActivity");
				intent.putExtra("formMap", (Serializable) Collections.singletonMap("userId", subjectId));
				startActivity(intent);
			}

			// The dialog closes after its action, whichever status it was built for.
			iconDialog.dismiss();
		} else if (vId == R.id.dialog_chose_icon_photo) {
			 if (statusCode == 0) {
					delDate();
			 } else if (statusCode == 1) {
				delDate();
			}
			iconDialog.dismiss();
		} else if (vId == R.id.dialog_chose_icon_cancel) {
			iconDialog.dismiss();
		} else if (vId == R.id.public_btn_right) {
			// 获取手机的分辨率，因为popupwindow的位置是以像素为单位
			float den = getResources().getDisplayMetrics().density;
			popupWindow.showAtLocation((View) fragmentView.findViewById(R.id.public_btn_right), Gravity.RIGHT
					| Gravity.TOP, (int) (13 * den), (int) (70 * den));
		} else if (vId == R.id.menu_add) {
			Intent intent = new Intent(getActivity(), FamilygroupHomeActivity.class);
			startActivity(intent);
			popupWindow.dismiss();
		} else if (vId == R.id.menu_change) {

		} else if (vId == R.id.menu_group_chat) {
			popupWindow.dismiss();
			popupEditView.showInput();
		} 
	}

	public void addList(JSONObject jobj) {
		if (jobj != null) {
			// The adapter is set again and the old list is emptied before parsing. jobj.get throws
			// JSONException when "members" is missing; that exception is caught and leaves the
			// count label as it was.
			this.lv_horizonta_family.setAdapter(adapter);
			familymemberIndexList.clear();
			try {
				JSONArray jsonArrays = (JSONArray) jobj.get("members");
				// json2bean returns a new list, so the clear above affects only the old one, and
				// the adapter has to be handed this new reference.
				familymemberIndexList = FamilymemberLogic.json2bean(jsonArrays);
				// For example, three parsed members give "(成员数量:3)".
				txt_quantity.setText("(成员数量:" + familymemberIndexList.size() + ")");
				adapter.setFamilymemberIndexList(familymemberIndexList);
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Encodes at the 300x300 target size and returns a bitmap the size of the matrix the writer
	 * produces.
	 */
	public Bitmap Create2DCode(String str) throws WriterException {

		// 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
		BitMatrix matrix = new MultiFormatWriter().encode(str, BarcodeFormat.QR_CODE, 300, 300);

		int width = matrix.getWidth();
		int height = matrix.getHeight();
		// 二维矩阵转为一维像素组,一直横着排
		int[] pixels = new int[width * height];

		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (matrix.get(x, y)) {
					// Rows are laid end to end, so with width 300 the module at (5, 2) goes to
					// index 605. Unset entries stay 0, which is fully transparent rather than
					// white.
					pixels[y * width + x] = 0xff000000;
				}

			}
		}

		// ARGB_8888 keeps the alpha channel, so the light modules stay transparent on screen.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// 通过像素数组生成bitmap,具体参考api
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

		return bitmap;
	}

	/**
	 * The member bean is read from the tag on the row's txt_name view. The score-page intent is
	 * built before the admin branching; if userInfo fails to parse, the intent is left without
	 * formMap.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TextView txt_name = (TextView) view.findViewById(R.id.txt_name);
		FamilymemberBean familymemberBean = (FamilymemberBean) txt_name.getTag();
		Intent intent = new Intent();
		intent.setClassName(getActivity(), "com.solreza.dev.controlSet.scorePoint.activity.UserscorepointgotIndexActivity");
		try {
			JSONObject jObj = new JSONObject(familymemberBean.userInfo);
			String subjectId = jObj.getString("subjectId");
			intent.putExtra("formMap", (Serializable) Collections.singletonMap("userId", subjectId));
			this.subjectId = subjectId;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Non-admins always go to the score page.
		if (isAdmin) {
			String memberId = familymemberBean.memberId;// 当前的memberId
			// An empty memberId keeps the value from an earlier tap.
			if (memberId != null && !"".equals(memberId)) {
				this.memberId = memberId;
			}
			// Admin rows open the score page, "disable" rows do nothing, and any status other than
			// approving or available also opens the score page.
			if (!familymemberBean.isAdminUser.equals("Y")) {// 是不是管理员
				if (familymemberBean.familyMemberStatusCode.equals("approving")) {// 等待审核
					statusCode = 0;
					showDialog();
				} else if (familymemberBean.familyMemberStatusCode.equals("available")) {// 正常
					statusCode = 1;
					showDialog();
				} else if (familymemberBean.familyMemberStatusCode.equals("disable")) {// 被禁止的
				} else {
					startActivity(intent);
				}
			} else {
				startActivity(intent);
			}
		} else {
			startActivity(intent);
		}
	}

	/**
	 * A new Dialog is built on every call. Its three buttons route back to onClick, and statusCode
	 * picks the labels: approve/reject for 0, contribute/kick for 1.
	 */
	private void showDialog() {

		LayoutInflater inflater = getActivity().getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.photo_choose_dialog, null);
		iconDialog = new Dialog(getActivity(), R.style.transparentFrameWindowStyle);
		iconDialog.setContentView(dialogView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		Window window = iconDialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		dialog_chose_icon_camera = (Button) dialogView.findViewById(R.id.dialog_chose_icon_camera);
		dialog_chose_icon_photo = (Button) dialogView.findViewById(R.id.dialog_chose_icon_photo);
		dialog_chose_icon_cancel = (Button) dialogView.findViewById(R.id.dialog_chose_icon_cancel);
		// 设置按钮监听
		dialog_chose_icon_photo.setOnClickListener(this);
		dialog_chose_icon_camera.setOnClickListener(this);
		dialog_chose_icon_cancel.setOnClickListener(this);
		if (statusCode == 0) {
			dialog_chose_icon_camera.setText("批准");
			dialog_chose_icon_photo.setText("拒绝");
		} else if (statusCode == 1) {
			dialog_chose_icon_camera.setText("贡献");
			dialog_chose_icon_photo.setText("踢出");
		}
		// 设置显示位置
		wl.x = 0;
		// The window is offset downward by the full display height and, with MATCH_PARENT width,
		// shows as a strip along the bottom.
		wl.y = getActivity().getWindowManager().getDefaultDisplay().getHeight();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// The changed attributes take effect only after they are passed back to the dialog here.
		iconDialog.onWindowAttributesChanged(wl);
		// Touching outside closes the dialog without sending any request.
		iconDialog.setCanceledOnTouchOutside(true);
		iconDialog.show();
	}
}
