/*
 * Shows cart items as list rows, each with an image, name, price, count, a checkbox and a delete
 * button, and keeps a persisted set of the items the user has unchecked. The cartGoodsIds of
 * unchecked items live in notSelectedMap. The map is loaded from shared preferences when the
 * adapter is built, and saved back as Base64 text of the Java-serialized map whenever it changes.
 * A delete tap posts a "del" request through JsonTools, and the reply comes back through
 * logicFinish. On success, logicFinish removes the item from the list and the map, refreshes the
 * rows and tells the host activity's cart fragment to update its totals.
 */
package com.talrorel.iforge.usercart.logic.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.app.IMApplication;
import com.frame.logic.CommonTools;
import com.frame.ui.CircleImageView;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.SharedPreferencesUtils;
import com.frame.util.SharedPreferences_Parameter;
import com.frame.util.ShowHtmlForTextView;
import com.talrorel.curricula.activity.CurriculaVariableInActivity;
import com.talrorel.iforge.usercart.bean.UsercartBean;
import com.talrorel.iforge.usercart.bean.UsercartSettingBean;
import com.talrorel.orders.util.UserCarService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.qcloud.xiaozhibo.R;

import fay.frame.fast.callback.ImageOptions;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UsercartIndexClearingAdapter extends BaseAdapter implements ICallBack{
	private Context context; 
	private List<UsercartBean> usercartIndexList;
	private LayoutInflater container;
	private  ImageOptions options = null;
	/**
	 * logicFinish reads this to know which list entry the server reply refers to.
	 */
	private UsercartBean delBean;  //删除的对象
	/**
	 * Keys are cartGoodsIds of unchecked items; the value is always 0 and only the presence of a
	 * key is tested.
	 */
	private Map<String,Integer> notSelectedMap;
	
	public UsercartIndexClearingAdapter(Context context,List<UsercartBean> usercartIndexList) {
		this.context = context;	
		this.usercartIndexList = usercartIndexList;
		 options = new ImageOptions();
		 options.ratio = 1.0f;
		 options.anchor = 0.0f;
		 options.fallback = R.drawable.model_image_loading; 
		container = LayoutInflater.from(context);
		// Must run before any row is bound, because the checkbox and delete handlers write to
		// notSelectedMap without a null check.
		obtainCancelData();
	}

	@Override
	public int getCount() {
		return usercartIndexList.size();
	}

	@Override
	public Object getItem(int position) {
		return usercartIndexList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		ViewHolder holder;
		// New rows are inflated and their child views looked up once; recycled rows get the same
		// holder back from the view tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = container.inflate(com.palmla.university.student.R.layout.usercart_clearing_index_item, null);
			holder.cb_pro_checkbox = (CheckBox) convertView.findViewById(com.palmla.university.student.R.id.cb_pro_checkbox);//多选框
			holder.img_ico = (ImageView)convertView.findViewById(com.example.bssframe.R.id.img_ico);   					//商品图片
			holder.txt_name = (TextView)convertView.findViewById(com.example.bssframe.R.id.txt_name);					//商品名称
			holder.txt_price= (TextView)convertView.findViewById(com.palmla.university.student.R.id.txt_price);					//商品现价
			holder.txt_content = (TextView)convertView.findViewById(com.solreza.dev.R.id.txt_content);				//学段个数
			holder.txt_goodsNum = (TextView)convertView.findViewById(com.palmla.university.student.R.id.txt_goodsNum);	       //商品数量
			holder.img_head = (CircleImageView)convertView.findViewById(com.example.bssframe.R.id.imag_head);			//老师头像
			holder.txt_no_carriage = (TextView)convertView.findViewById(com.palmla.university.student.R.id.txt_no_carriage);		//包邮
			holder.txt_delete = (TextView)convertView.findViewById(com.example.bssframe.R.id.txt_delete);          //删除
			
			
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		final UsercartBean bean = usercartIndexList.get(position);
		// For a null entry no fields are bound, but the delete listener below is still attached.
		if(bean != null){
		
			// Only paths containing "http:" or "https:" are loaded as given. Every other path is
			// appended to the upload base URL.
			if(bean.imagePath != null && !"".equals(bean.imagePath) && (bean.imagePath.contains("http:") || bean.imagePath.contains("https:"))){
				ImageLoader.getInstance().displayImage(bean.imagePath, holder.img_ico,CommonTools.getDefaultImgOption()); 
			}else {
				String url = "https://www.learning.example/res/uploadFiles" + bean.imagePath;
				ImageLoader.getInstance().displayImage(url, holder.img_ico,CommonTools.getDefaultImgOption());
			}
			holder.txt_name.setText(ShowHtmlForTextView.stringIsNull(bean.productName));
			holder.txt_goodsNum.setText("×" + bean.goodsNum);
			// Price is set only when non-empty. Only the first character of the formatted resource
			// string (span 0 to 1) receives the text_productebase3 appearance.
			if(bean.productPrice!=null && !bean.productPrice.equals("")){
				String nowPriceTxt = String.format(context
						.getResources().getString(
								com.palmla.university.student.R.string.productbase_index_item_price),""+bean.productPrice);
				SpannableString ssNowPriceTxt = new SpannableString(nowPriceTxt);
				ssNowPriceTxt.setSpan(new TextAppearanceSpan(context,com.solreza.dev.R.style.text_productebase3), 0, 1,SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
				holder.txt_price.setText(ssNowPriceTxt);
			}
			holder.cb_pro_checkbox.setTag(position);
			holder.cb_pro_checkbox.setChecked(bean.isPitchOn);  //判断是否被选中
			holder.cb_pro_checkbox.setButtonDrawable(com.palmla.university.student.R.drawable.usercart_index_select_check);
			// The listener captures this row's bean, so the toggle updates the item bound at this
			// moment, not one recorded in the view tag.
			holder.cb_pro_checkbox.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 // A CheckBox has already flipped its state when onClick runs, so this reads
					 // the new state.
					 boolean isChecked = ((CheckBox) v).isChecked();
					bean.isPitchOn = isChecked;
					// Unchecking adds the id and saves. Checking removes and saves only if the id
					// was recorded, so checking a never-unchecked item writes nothing.
					if(!bean.isPitchOn) {
						notSelectedMap.put(bean.cartGoodsId, 0);
						saveMap(notSelectedMap);
					}else if(bean.isPitchOn){
						if(notSelectedMap.get(bean.cartGoodsId)!=null){
							notSelectedMap.remove(bean.cartGoodsId);
							saveMap(notSelectedMap);
						}
					}
					
					// If the host is the cart activity, its fragment recomputes the selected
					// quantity after every toggle.
					if((Activity)context instanceof CurriculaVariableInActivity) {
						((CurriculaVariableInActivity)context).usercartIndexFragment.quantity();
					}
				}
			});
		}
		// A fresh listener on each bind keeps a recycled row from deleting the bean it showed
		// before.
		holder.txt_delete.setOnClickListener(new DeleteOnClick(bean));
		return convertView;
	}
	
	  public class DeleteOnClick implements View.OnClickListener {
		  UsercartBean bean;
		  public DeleteOnClick(UsercartBean bean) {
			  this.bean = bean;
		  }
		  
		  @Override
		  public void onClick(View v) {
			  // Each request's reply sets delBean back to its own bean before logicFinish runs.
			  delBean = bean;
			  delData(bean);
		  }
	  }
	
	
	private static class ViewHolder{	 
		 CheckBox cb_pro_checkbox;	//多选框
		 ImageView img_ico;			//商品图片
		 TextView txt_name;			//商品名称
		 TextView txt_price;			//商品现价
		 TextView txt_content;		//学段个数
		 TextView txt_goodsNum;		//商品数量
		 CircleImageView img_head;	//老师头像
		 TextView txt_no_carriage;	//包邮
		 TextView txt_delete;       //删除
	}

	public List<UsercartBean> getUsercartIndexList() {
		return usercartIndexList;
	}

	public void setUsercartIndexList(List<UsercartBean> usercartIndexList) {
		this.usercartIndexList = usercartIndexList;
	} 
	
	/**
	 * Writes the map with Java serialization, then Base64-encodes the bytes with DEFAULT flags,
	 * which insert line breaks into long output.
	 */
	public String SceneList2String(Map<String, Integer> cities) throws IOException {
		 ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		  ObjectOutputStream objectOutputStream =
		  new ObjectOutputStream(byteArrayOutputStream);
		  objectOutputStream.writeObject(cities);
		  String SceneListString = new String(Base64.encode(byteArrayOutputStream.toByteArray(),Base64.DEFAULT));
		 objectOutputStream.close();
		return SceneListString;
	}
	
	/**
	 * Inverse of SceneList2String. Corrupt or non-Base64 text raises one of the declared
	 * exceptions, and the cast to the map type is unchecked.
	 */
	public static Map<String, Integer> String2SceneList(String SceneListString)
			throws StreamCorruptedException, IOException, ClassNotFoundException {
		byte[] mobileBytes = Base64.decode(SceneListString.getBytes(), Base64.DEFAULT);
		ByteArrayInputStream byteArrayInputStream =new ByteArrayInputStream(mobileBytes);
		ObjectInputStream objectInputStream =new ObjectInputStream(byteArrayInputStream);
		Map<String, Integer> aa = (Map<String, Integer>) objectInputStream
		.readObject();
		objectInputStream.close();
		return aa;
	}
	
	/**
	 * Rewrites the whole map under one preference key on every change. On IOException only the
	 * stack trace is printed, and the stored value stays as it was.
	 */
	public void saveMap(Map<String,Integer> isSelectedMap) {
		try {
			String liststr = SceneList2String(isSelectedMap);
			SharedPreferencesUtils.setString(SharedPreferences_Parameter.USERCART_INDEX_NOT_SELECTED,liststr);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null when nothing is stored (empty string) or when decoding fails, since each
	 * exception is only printed.
	 */
	public Map<String,Integer> acquireMap(){
		Map<String,Integer> notSelecteds = null;
		String not_selected = SharedPreferencesUtils.getString(SharedPreferences_Parameter.USERCART_INDEX_NOT_SELECTED,"");
		if(!not_selected.equals("")){ 
			try {
				notSelecteds = String2SceneList(not_selected);
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		return notSelecteds;
	}

	public Map<String,Integer> getNotSelectedMap() {
		return notSelectedMap;
	}

	public void setNotSelectedMap(Map<String,Integer> notSelectedMap) {
		this.notSelectedMap = notSelectedMap;
	}
	
	/**
	 * Guarantees notSelectedMap is non-null: either the stored map or a new empty HashMap.
	 */
	public void obtainCancelData() {
		if(acquireMap()!=null) {
			notSelectedMap = acquireMap();
		}else {
			notSelectedMap = new HashMap<String, Integer>();
		}
	}
	
	/**
	 * Only action 0, the delete request from delData, is handled. Success is recognised only by an
	 * exact match on the server's success string; any other String reply is shown as a toast, and
	 * a null or non-String reply is ignored.
	 */
	@Override
	public void logicFinish(Object obj, int action) {
		switch (action) {
		case 0:
			if(obj != null ) {
				if(obj instanceof String){
					if(((String)obj).equals("数据删除成功.")){
						usercartIndexList.remove(delBean);
						// Keeps the persisted unchecked set from holding ids of items that no
						// longer exist in the cart.
						if(notSelectedMap.get(delBean.cartGoodsId)!=null){
							notSelectedMap.remove(delBean.cartGoodsId);//删除购物车商品后 同时删除记录中的商品
							saveMap(notSelectedMap);
						}
						this.notifyDataSetChanged();
						UserCarService.delProductId(delBean.cartGoodsId);
						// Refreshes the fragment's totals and clears its select-all state. When
						// the last item was removed, the fragment switches to its empty-cart view.
						if(context instanceof CurriculaVariableInActivity){
							if(((CurriculaVariableInActivity)context).usercartIndexFragment != null){
								((CurriculaVariableInActivity)context).usercartIndexFragment.quantity(); 		 //查询中间总数量
								((CurriculaVariableInActivity)context).usercartIndexFragment.notChecked();       //设置购物车全选按钮为不选中状态
								if(usercartIndexList.size() == 0){
									((CurriculaVariableInActivity)context).usercartIndexFragment.showNoData();   //显示购物车无数据状态
								}
							}
						}
						Toast.makeText(context, "删除成功", Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(context, (String)obj, Toast.LENGTH_LONG).show();
					}
				}
			}
			break;
		}
	}
	
	/**
	 * Sends a single cartGoodsId in the cartGoodsIds field, together with the user id and cart id,
	 * to UsercartSettingBean.url with action 0.
	 */
	public void delData(UsercartBean bean){
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("mAction", "del");
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		formMap.put("cartId",bean.cartId);
		formMap.put("cartGoodsIds",bean.cartGoodsId);
		// Captured per request, so the reply resets delBean to the bean this request deleted even
		// if another delete tap changed it in between.
		final UsercartBean target = bean;
		JsonTools.getJsonInfo(new ICallBack() {
			@Override
			public void logicFinish(Object obj, int action) {
				delBean = target;
				UsercartIndexClearingAdapter.this.logicFinish(obj, action);
			}
		}, UsercartSettingBean.url, formMap, 0);
	}

}
