/*
 * Shows a friend's tags as toggleable labels, lets the user pick existing tags and type a new one,
 * and sends the result to the tag service. onCreate reads the friend bean from the intent, shows
 * its current tags in a header, then requests the user's tag list. The list reply reaches
 * logicFinish with tag 1, which fills sourceDateList and builds one TextView per tag through
 * addLabel. Taps update the parallel isSelects list. The right button builds a JSON array of
 * selected and new tags, and a successful reply returns the joined names with result code 1 and
 * finishes.
 */
package com.solreza.dev.controlSet.addressBook.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.ui.LoadingDalog;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.addressBook.loagic.FriendtagrelLogic;
import com.solreza.dev.controlSet.addressBook.loagic.bean.AddressBookBean;
import com.solreza.dev.controlSet.addressBook.loagic.bean.AddressbookFriendtagrelBean;
import com.solreza.dev.controlSet.addressBook.loagic.bean.FriendtagSettingBean;
import com.solreza.dev.controlSet.addressBook.loagic.view.FlowLayout;

import fay.frame.fast.F;
import fay.frame.ui.U;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing ICallBack routes every JsonTools reply to logicFinish, keyed by the int passed with
 * each request: 0 for adding a tag, 1 for the tag list, 2 for updating the friend's tags.
 */
public class AddressBookLabelActivity extends BaseActivity implements ICallBack{
	private FlowLayout fl_label ;
	/**
	 * One flag per tag: index i matches sourceDateList index i and fl_label child i; addLabel
	 * appends the flags and taps toggle them.
	 */
	public List<Boolean> isSelects ;
	/**
	 * Raw tagRels of the friend; when it holds no full-width comma it is compared whole against
	 * each tag name.
	 */
	public String name= "";
	/**
	 * Stays null unless tagRels contains a full-width comma; then it holds the original tags, e.g.
	 * "A，B" gives ["A","B"].
	 */
	private String[] names;
	private List<AddressbookFriendtagrelBean> sourceDateList ;	
	private LoadingDalog loadingDalog;
	private AddressBookBean bean;
	/**
	 * Filled by constructFriendtag with each chosen name plus a trailing full-width comma, e.g.
	 * "A，new，", and returned as the "amend" extra.
	 */
	private String labelName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.address_book_label_activity);
		super.onInitNetStateView((LinearLayout) findViewById(R.id.net_status_bar_top), (RelativeLayout) findViewById(R.id.public_layout_top));
	    initView();
	    friendtagList();
    }  
 
    
    /**
     * 初始化组件
     * @return void
     */
    public void initView(){
    	
    	// Without a "bean" extra an empty bean is used.
    	if(getIntent().hasExtra("bean")){
			bean = (AddressBookBean) getIntent().getSerializableExtra("bean");
		}else{
			bean = new AddressBookBean();
		}
    	
    	fl_label=(FlowLayout) findViewById(R.id.fl_label);
        isSelects=new ArrayList<Boolean>();
        loadingDalog = new LoadingDalog(AddressBookLabelActivity.this);
        F.id(R.id.public_btn_left).clicked(this);
		F.id(R.id.public_title_name).text("标签");
		F.id(R.id.public_btn_right).text("完成");
		F.id(R.id.public_btn_right).backgroundColor(Color.parseColor("#00000000"));
		F.id(R.id.public_btn_right).textColor(Color.parseColor("#333333"));
		F.id(R.id.public_btn_right).visibility(View.VISIBLE);
		F.id(R.id.public_btn_right).clicked(this);
    	
        // The header label shows the first original tag, or the whole string when it has no
        // full-width comma.
        name=bean.tagRels;
		if(!TextUtils.isEmpty(name)){
        	F.id(R.id.btn_label_name).visibility(View.VISIBLE);
        	//以全角逗号做分隔
        	if(name.contains("，")){
        		names = name.split("，");
        		F.id(R.id.btn_label_name).text(names[0]);
        	}else{
        		F.id(R.id.btn_label_name).text(name);
        	}
		}
        // The list is still empty here, so addLabel adds nothing; the labels are built once the
        // list reply arrives.
        sourceDateList = new ArrayList<AddressbookFriendtagrelBean>();
		addLabel();
    }
    
    /**添加标签*/
    public void friendtagAdd(){
		Map<String, String> map = new HashMap<String, String>();
		
		String labelName=F.id(R.id.edit_label_name).getText().toString();
		
		//去掉空白字符
		if(labelName !=null){
			// Removes every whitespace character: "\s*" matches each run, and the empty matches
			// replace nothing, so " my tag\n" becomes "mytag".
			Pattern p = Pattern.compile("\\s*|\n");
	        Matcher m = p.matcher(labelName);
	        labelName = m.replaceAll("");
    	}
		
		map.put("tagName", labelName == null?"":labelName);
		map.put("mAction", "add");
		map.put("userId", IMApplication.getInstance().getBaseBean().userID);
		loadingDalog.show();
		// The reply comes back in logicFinish as tag 0.
		JsonTools.getJsonAll(this, FriendtagSettingBean.url, map,0);
    }
    
    /**展示当前用户可观察的标签*/
    public void friendtagList(){
    	loadingDalog.show();
		Map<String, String> formMap = new HashMap<String, String>();
		// Asks for the first page of at most 500 tags in one request.
		formMap.put("spage", "1");// 开始的页数
		formMap.put("pageSize", "500");// 一页多少
		formMap.put("mAction", "viewList");// 请求方式
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		JsonTools.getJsonInfo(this, FriendtagSettingBean.url, formMap,1);
    }
    
    /**构建标签好友关系*/
    public void constructFriendtag(){
		// Despite its name, this becomes true when there is something to save: typed text or at
		// least one selected tag.
		boolean isNull=false;
		labelName = "";
		String editLabelName="";
		if(F.id(R.id.edit_label_name).getText().toString()!=null){
        	Pattern p = Pattern.compile("\\s*|\n");
            Matcher m = p.matcher(F.id(R.id.edit_label_name).getText().toString());
        	editLabelName = m.replaceAll("");
    	}
		// The flag becomes true when typed text remains after whitespace is stripped.
		if(!TextUtils.isEmpty(editLabelName)){
			if(editLabelName.equals("")){
				isNull = false;
			}else{
				isNull = true;
			}
		}
		// Selections are scanned only when nothing was typed.
		if(!isNull){
			for(int i=0;i<sourceDateList.size();i++){
				if(isSelects.get(i)){
					isNull=true;
					break;
				}
			}
		}
		if(!isNull){
			U.Toast(this, "标签不能为空");
		}else{
			loadingDalog.show();
			Map<String, String> map = new HashMap<String, String>();
			// The JSON array is built by hand; every entry ends with a comma.
			String ladbeNams = "[";
			for(int i=0;i<sourceDateList.size();i++){
				if(isSelects.get(i)){
					ladbeNams = ladbeNams + "{\"tagName\":"+JSONObject.quote(String.valueOf(sourceDateList.get(i).tagName)) +",\"tagId\":"+JSONObject.quote(String.valueOf(sourceDateList.get(i).tagId))+"},";
					labelName = labelName + sourceDateList.get(i).tagName+"，";
				}
			}
			
			if(!TextUtils.isEmpty(editLabelName)){
				// A typed tag is sent with an empty tagId.
				ladbeNams = ladbeNams + "{\"tagName\":"+JSONObject.quote(editLabelName) +",\"tagId\":\"\"},";
				labelName = labelName +editLabelName+"，";
			}
			// Drops the final comma. The earlier check ensures at least one entry, so the last
			// character is always a comma: "[{…},{…}," becomes "[{…},{…}]".
			ladbeNams = ladbeNams.substring(0,ladbeNams.length() - 1);
			
			ladbeNams = ladbeNams +"]";
			
			//选中及新增的标签
			map.put("data", ladbeNams);
			//好友的subjectId
			try {
				// The friend's subjectId comes from the toUserInfo JSON; if parsing fails,
				// toUserId is left out and the request is still sent.
				JSONObject jasonObject = new JSONObject(bean.toUserInfo);
				map.put("toUserId", jasonObject.getString("subjectId"));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			map.put("userId", IMApplication.getInstance().getBaseBean().userID);
			map.put("mAction", "updateTagRel");
			
			// The reply comes back in logicFinish as tag 2.
			JsonTools.getJsonAll(this, FriendtagSettingBean.url, map,2);
		}
    }
    
    
	@Override
	public void logicFinish(Object obj, int tag) {
		JSONArray json3;
		JSONObject  obj2;
		JSONObject json;
		switch (tag) {
		case 0:
			try {
				// The dialog is dismissed first, so it closes even when parsing throws; exceptions
				// in this case are ignored.
				loadingDalog.dismiss();
				if (obj != null && obj instanceof JSONObject) {
					json = (JSONObject) obj;
					// Success means resultMap.AICODE equals the string "1".
					if ("1".equals(json.getJSONObject("resultMap").get("AICODE"))){
				        // An intent built earlier is reused, keeping whatever extras it already
				        // holds.
				        if(intent==null){
				            intent= new Intent();
				            intent.putExtra("amend", "amend");
				        }
				        setResult(1, intent);
						finish();
					}else{
						Toast.makeText(AddressBookLabelActivity.this, "创建标签失败", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(AddressBookLabelActivity.this, "创建标签失败", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				
			}
			break;
		case 1:
			try {
				loadingDalog.dismiss();
				if (obj != null && obj instanceof JSONObject) {
					json = (JSONObject) obj;
					// If viewList is missing or not an array, an exception is thrown and the
					// failure toast is shown.
					json3 = (JSONArray) json.get("viewList");
					// The parsed list replaces the empty one, and addLabel then adds one view and
					// one flag per tag.
					sourceDateList = FriendtagrelLogic.json2bean(json3);
					addLabel();
					
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(AddressBookLabelActivity.this, "获取标签失败", Toast.LENGTH_SHORT).show();
			}
			break;
		case 2:
			try {
				loadingDalog.dismiss();
				if (obj != null && obj instanceof JSONObject) {
					json = (JSONObject) obj;
					obj2 = json.getJSONObject("resultMap");
					if ("1".equals(obj2.get("AICODE"))){
						Toast.makeText(AddressBookLabelActivity.this, "修改标签成功", Toast.LENGTH_SHORT).show();
				        if(intent==null){
				            intent = new Intent();
				            // The caller receives the joined tag names built in
				            // constructFriendtag.
				            intent.putExtra("amend", labelName);
				        }
				        setResult(1, intent);
						finish();
					}else{
						Toast.makeText(AddressBookLabelActivity.this, "修改标签失败", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(AddressBookLabelActivity.this, "修改标签失败", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {

			}
		break;
		}
	}
	@Override
    public void onClick(View v){
    	if(v.getId() == R.id.public_btn_left){
    		// Result code 1 is set only when an intent was built; otherwise the activity just
    		// closes.
    		if(intent != null){
    			setResult(1, intent);
    		}
    		finish();
    	}else if(v.getId() == R.id.public_btn_right){
    		constructFriendtag();
    	}
		
	}
	
	/**
	 * For each tag, appends a false flag and a grey label, then marks it red and selected if its
	 * name is among the original tags. Each listener is bound to the tag's index, so flags, views
	 * and list entries stay aligned by position.
	 */
	public void addLabel(){
		
		for(int i = 0; i < sourceDateList.size(); i++){
			 isSelects.add(false);
			 LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			 // 12 dp left and top margins, converted to pixels.
			 lp1.setMargins((int) getRawSize(12), (int) getRawSize(12),0, 0);
			 TextView textView = new TextView(this);
			 textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			 textView.setTextColor(Color.parseColor("#333333"));
			 textView.setBackgroundResource(R.drawable.address_book_label_a9a9);
			 // Split tags are matched against any original name; otherwise the whole tagRels
			 // string must equal the tag name.
			 if(names!=null&&names.length>0){
				 for(int j=0; j < names.length; j++){
					 if(names[j].equals(sourceDateList.get(i).tagName)){
						 //添加了label
						 isSelects.set(i, true);
						 textView.setTextColor(Color.parseColor("#CE160F"));
						 textView.setBackgroundResource(R.drawable.address_book_label_blue);
						 break;
					 }
				 }
			 }else{
				 if(name.equals(sourceDateList.get(i).tagName)){
					 //添加了label
					 isSelects.set(i, true);
					 textView.setTextColor(Color.parseColor("#CE160F"));
					 textView.setBackgroundResource(R.drawable.address_book_label_blue);
				 }
			 }
			 
			 textView.setGravity(Gravity.CENTER);
			 textView.setText(sourceDateList.get(i).tagName);
			 textView.setOnClickListener(new OnSelectOnClick(i));
			 textView.setLayoutParams(lp1);
			 fl_label.addView(textView);
		}
	}
	
	/**
	 * Converts dp to pixels with the screen density; for example, 12 dp at density 2.0 gives 24.0
	 * px.
	 */
	public float getRawSize(float f) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, f,
				getResources().getDisplayMetrics());
	}
	
	/**
	 * Toggles the label at a fixed index and keeps the header label in step with the selections.
	 */
	private class OnSelectOnClick implements View.OnClickListener{
		private int position;
		public OnSelectOnClick(int position){
			this.position=position;
		}

		@Override
		public void onClick(View v) {
			boolean isSelect=false;
			// On deselect, the header switches to the first still-selected tag in list order.
			if(isSelects.get(position)){
				isSelects.set(position, false);
				 ((TextView) v).setTextColor(Color.parseColor("#333333"));
				 ((TextView) v).setBackgroundResource(R.drawable.address_book_label_a9a9);
				 for(int i=0;i<sourceDateList.size();i++){
						if(isSelects.get(i)){
							F.id(R.id.btn_label_name).text(sourceDateList.get(i).tagName);
						    break;
						}
					}
                 
			}else{
				// Selecting a tag clears every other selection except tags whose name exactly
				// matches one of the original tags.
				for(int i=0;i<fl_label.getChildCount();i++){
					// Child i is read together with sourceDateList entry i, which relies on
					// addLabel adding the views in list order.
					TextView textView = (TextView) fl_label.getChildAt(i);
					if(!isOriginalTag(sourceDateList.get(i).tagName)){
						textView.setTextColor(Color.parseColor("#333333"));
						textView.setBackgroundResource(R.drawable.address_book_label_a9a9);
						isSelects.set(i, false);
					}
				}
				isSelects.set(position, true);
				 ((TextView) v).setTextColor(Color.parseColor("#CE160F"));
	             ((TextView) v).setBackgroundResource(R.drawable.address_book_label_blue);
	             F.id(R.id.btn_label_name).visibility(View.VISIBLE);
	             F.id(R.id.btn_label_name).text(sourceDateList.get(position).tagName);
			}
			// Hides the header when no tag is left selected.
			for(int i=0;i<isSelects.size();i++){
				if(isSelects.get(i)){
					isSelect=true;
					break;
				}
			}
			if(!isSelect){
				F.id(R.id.btn_label_name).visibility(View.GONE);
			}
		}
	}
	
	/**
	 * Checks whether a tag name was one of the friend's tags when the screen opened, using the
	 * split names when present and the whole tagRels string otherwise.
	 */
	private boolean isOriginalTag(String tagName){
		if(names!=null&&names.length>0){
			for(int j=0; j < names.length; j++){
				if(names[j].equals(tagName)){
					return true;
				}
			}
			return false;
		}
		return name.equals(tagName);
	}
	
	/** Intent返回值 */
    public Intent intent = null;
	
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Only the first back press is consumed; repeated key events fall through to the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)){
            if(intent != null){
                setResult(1, intent);
            }
            finish();
            return true;
        }
        else{
            return super.onKeyDown(keyCode, event);
        }

    }
}
