/*
 * Backs a shopping-cart list view: each row shows an item's image, name, formatted price, quantity
 * and checkbox, and its buttons send server requests. Quantity changes, single deletes and the
 * multi-delete confirmed through a dialog all go through JsonTools.getJsonInfo with an action
 * code. The replies arrive in logicFinish, which changes the local list only after the server
 * confirms, then refreshes the view and asks OrdersGlobal to reload the cart. The ids of unticked
 * items are kept in a map that is serialized to Base64 and stored in SharedPreferences; the
 * constructor loads it back. The fields delBean and Addposition carry the row a pending request is
 * about from the click to the reply.
 */
package com.talrorel.iforge.usercart.logic.adapter;

import android.content.Context;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.app.IMApplication;
import com.frame.logic.CommonTools;
import com.frame.ui.CircleImageView;
import com.frame.ui.PublicDialog;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.SharedPreferencesUtils;
import com.frame.util.SharedPreferences_Parameter;
import com.frame.util.ShowHtmlForTextView;
import com.talrorel.iforge.usercart.bean.UsercartBean;
import com.talrorel.iforge.usercart.bean.UsercartSettingBean;
import com.talrorel.iforge.usercart.view.UsercartIndexDialog;
import com.talrorel.iforge.util.OrdersGlobal;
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

import org.json.JSONObject;

/**
 * 购物车列表适配器
 */
public class UsercartIndexAdapter extends BaseAdapter implements ICallBack{
    private Context context;
    private LayoutInflater container;
    private List<UsercartBean> usercartIndexList;
    private UsercartIndexDialog dialog;
    /**
     * Item of the most recent single delete. DeleteOnClick sets it before sending, and case 0 of
     * logicFinish removes it, because that reply carries only a message and not the item.
     */
    private UsercartBean delBean;
    /**
     * Row index for a quantity request. addCommodity copies it into each request's callback, which
     * writes it back just before logicFinish reads it in cases 3 to 5.
     */
    private int Addposition;
    private PublicDialog dialog2;
    /**
     * Keys are the cartGoodsId of unticked items; only whether a key is present is checked, and
     * the stored value is always 0. saveMap writes the whole map to SharedPreferences after each
     * change.
     */
    private Map<String,Integer> notSelectedMap;
    private ImageOptions options = null;
    public UsercartIndexAdapter(Context context, List<UsercartBean> usercartIndexList) {
        this.context = context;
        this.usercartIndexList = usercartIndexList;

        // 商品小图加载设置
        options = new ImageOptions();
        options.ratio = 1f; // 图片的缩放比例
        options.anchor = 0f; // 锚点,通过锚点来确定图片最终要缩放到的大小
        options.fallback = R.drawable.model_image_loading;// 网络获取失败时候的默认图片
        container = LayoutInflater.from(context);
        // One quantity dialog is shared by all rows; QuantityOnClick attaches a new confirm
        // listener for its row each time it opens the dialog.
        dialog = new UsercartIndexDialog(context);
        // Confirmation for deleting ticked items: the right button calls deleAll. The dialog
        // closes on the left button, or in logicFinish only when the reply reports success.
        dialog2 = new PublicDialog(context);
        dialog2.setTitle(com.bottom.frame.R.string.system_tips);
        dialog2.setContent("确认全部删除?");
        dialog2.setLeftButton("取消");
        dialog2.setRightButton("确定");
        dialog2.setLeftButtonVisible(true);
        dialog2.setRightButtonVisible(true);
        dialog2.setRightButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleAll();
            }
        });

        dialog2.setLeftButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismissDialog();
            }
        });
        //获取重新载购物车时的SharedPreferences数据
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
        // The id is the position, so it changes for the later rows whenever an item is removed.
        return position;
    }

    @Override
    public View getView(int position , View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The row layout is inflated only when no recycled view is given; the found views are
        // cached in the tag so later binds skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = container.inflate(com.palmla.university.student.R.layout.usercart_index_item, null);
            holder.cb_pro_checkbox = (CheckBox) convertView.findViewById(com.palmla.university.student.R.id.cb_pro_checkbox);
            holder.img_ico = (ImageView) convertView.findViewById(com.example.bssframe.R.id.img_ico);
            holder.img_sub_area = (ImageButton) convertView.findViewById(com.palmla.university.student.R.id.img_sub_area);
            holder.img_add_area = (ImageButton) convertView.findViewById(com.palmla.university.student.R.id.img_add_area);
            holder.edit_quantity = (EditText) convertView.findViewById(com.palmla.university.student.R.id.edit_quantity);
            holder.txt_name = (TextView) convertView.findViewById(com.example.bssframe.R.id.txt_name);
            holder.txt_price = (TextView) convertView.findViewById(com.palmla.university.student.R.id.txt_price);
            holder.txt_delete = (TextView) convertView.findViewById(com.example.bssframe.R.id.txt_delete);
            holder.img_head = (CircleImageView) convertView.findViewById(com.example.bssframe.R.id.imag_head);
            holder.txt_no_carriage = (TextView)convertView.findViewById(com.palmla.university.student.R.id.txt_no_carriage);
            convertView.setTag(holder);

        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every bind re-reads the item and replaces the row's listeners, so a recycled view never
        // acts on the item it showed before.
        final UsercartBean bean = usercartIndexList.get(position);
        if (bean != null) {
            // A path containing "http" anywhere is used as a full address; any other path is
            // appended to a fixed upload base address.
            if (bean.imagePath.contains("http")){
                ImageLoader.getInstance().displayImage(bean.imagePath,  holder.img_ico, CommonTools.getDefaultImgOption());
            }else {
                String url = "https://www.edu.example/res/uploadFiles" + bean.imagePath;
                ImageLoader.getInstance().displayImage(url, holder.img_ico, CommonTools.getDefaultImgOption());
            }

            holder.txt_name.setText(ShowHtmlForTextView.stringIsNull(bean.productName));
            holder.edit_quantity.setText(""+bean.goodsNum);
            // With a null or empty price the text is cleared, so a recycled row does not keep the
            // price text it showed before.
            if (bean.productPrice != null && !bean.productPrice.equals("")) {
                String nowPriceTxt = String.format(context.getResources().getString(com.palmla.university.student.R.string.productbase_index_item_price), "" + bean.productPrice);
                SpannableString ssNowPriceTxt = new SpannableString(nowPriceTxt);
                // Only the first character of the formatted price text, the range 0 to 1, gets the
                // text_productebase3 appearance.
                ssNowPriceTxt.setSpan(new TextAppearanceSpan(context, com.solreza.dev.R.style.text_productebase3), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.txt_price.setText(ssNowPriceTxt);
            } else {
                holder.txt_price.setText("");
            }
            // The checkbox tag holds the row index of the current bind.
            holder.cb_pro_checkbox.setTag(position);
            holder.cb_pro_checkbox.setChecked(bean.isPitchOn);
            // The delete listener is bound for every row, including rows with issendTo false.
            holder.txt_delete.setOnClickListener(new DeleteOnClick(bean));
            //不允许输入
            holder.edit_quantity.setInputType(InputType.TYPE_NULL);
            // Only rows with issendTo true get quantity, dialog and checkbox listeners; the other
            // rows are shown locked.
            if (bean.issendTo) {
                //判断数量
                holder.img_sub_area.setOnClickListener(new DelGoodsNum(position));
                //判断数量
                holder.img_add_area.setOnClickListener(new AddGoodsNum(position));
                holder.edit_quantity.setOnClickListener(new QuantityOnClick(position));

                holder.cb_pro_checkbox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean isChecked = ((CheckBox) v).isChecked();
                        bean.isPitchOn = isChecked;
                        // Unticking adds the id and re-ticking removes it. The map is saved after
                        // each change, so the stored copy matches the last tap.
                        if (!bean.isPitchOn){
                            //把取消勾选的商品id放进Map里
                            notSelectedMap.put(bean.cartGoodsId, 0);
                            //加入SharedPreferences设置储存
                            saveMap(notSelectedMap);
                        }else {
                            //如果重新选中购物车,把之前存有的id从Map移除
                            if (notSelectedMap.get(bean.cartGoodsId) != null){
                                notSelectedMap.remove(bean.cartGoodsId);
                                //加入SharedPreferences设置储存
                                saveMap(notSelectedMap);
                            }
                        }
                    }
                });
                holder.cb_pro_checkbox.setButtonDrawable(com.palmla.university.student.R.drawable.usercart_index_select_check);
            }else {
                // Locked rows are forced unticked, so deleAll never includes them in its id list.
                bean.isPitchOn = false;
                holder.img_sub_area.setClickable(false);
                holder.img_add_area.setClickable(false);
                //禁选
                holder.cb_pro_checkbox.setClickable(false);
                holder.edit_quantity.setClickable(false);
                holder.cb_pro_checkbox.setButtonDrawable(com.palmla.university.student.R.drawable.oval_ban_checked);
            }
        }
        return convertView;
    }

    public List<UsercartBean> getUsercartIndexList() {
        return usercartIndexList;
    }

    public void setUsercartIndexList(List<UsercartBean> usercartIndexList) {
        // Only the reference is swapped; the caller must call notifyDataSetChanged for the view to
        // show the new list.
        this.usercartIndexList = usercartIndexList;
    }


    static private class ViewHolder {
        CheckBox cb_pro_checkbox;//复选框
        ImageView img_ico;//商品图片
        EditText edit_quantity;//数量
        ImageButton img_sub_area;
        ImageButton img_add_area;
        TextView txt_name;//名称
        TextView txt_price;//价格
        TextView txt_delete;//删除
        CircleImageView img_head;
        TextView txt_no_carriage;//是否包邮
    }
    View.OnClickListener nullOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    /**
     * 数量减少
     */
    public class DelGoodsNum implements View.OnClickListener {
        int position;
        public DelGoodsNum(int position){
            this.position = position;
        }
        @Override
        public void onClick(View v) {
            // At exactly 1 the tap does nothing. Below 1 the count is reset to 1 locally without a
            // request. Above 1 a "del" request is sent: for example 3 sends goodsNum 2, and the
            // row shows 2 only after the reply.
            if (usercartIndexList.get(position).goodsNum!=1){
                if(usercartIndexList.get(position).goodsNum <1){
                    usercartIndexList.get(position).goodsNum = 1;
                    notifyDataSetChanged();
                }else{
                    Addposition = position;
                    //联网处理
                    addCommodity(usercartIndexList.get(position),"del");
                }
            }
        }
    }

    /**
     * 数量增加 
     */
    public class AddGoodsNum implements View.OnClickListener {
        int position;
        public AddGoodsNum(int position){
            this.position = position;
        }
        @Override
        public void onClick(View v) {
            // The upper limit is 99, mirroring the lower one: 98 sends goodsNum 99, 99 does
            // nothing, and a count above 99 is clamped to 99 locally without a request.
            if (usercartIndexList.get(position).goodsNum!=99){
                if (usercartIndexList.get(position).goodsNum>99){
                    usercartIndexList.get(position).goodsNum = 99;
                    notifyDataSetChanged();
                }else {
                    Addposition = position;
                    //联网处理
                    addCommodity(usercartIndexList.get(position),"add");
                }
            }
        }
    }
    /**
     * 数量输入功能
     */
    public class QuantityOnClick implements View.OnClickListener {
        int position;
        public QuantityOnClick(int position){
            this.position = position;
        }
        @Override
        public void onClick(View v) {
            // The current count is filled in after the dialog is shown, and the new confirm
            // listener binds this row's position.
            dialog.showDialog();
            dialog.setQuantity(usercartIndexList.get(position).goodsNum);
            dialog.positiveOnClickListener(new PositiveOnClickListener(position));

        }
    }

    /**
     * dialog点击确认按钮
     */
    public class PositiveOnClickListener implements View.OnClickListener{
        int position;
        public PositiveOnClickListener(int position){
            this.position = position;
        }
        @Override
        public void onClick(View v) {
            // Addposition must be set before addCommodity runs, because addCommodity copies it
            // into the request's callback.
            Addposition = position;
            //联网处理
            addCommodity(usercartIndexList.get(position),"noChange");
        }
    }

    /**
     *单个删除功能
     */
    public class DeleteOnClick implements View.OnClickListener{
        UsercartBean bean;
        public DeleteOnClick(UsercartBean bean){
            this.bean = bean;
        }
        @Override
        public void onClick(View v) {
            // The field is set before the request so the reply handler can find the item to drop.
            delBean = bean;
            delData(bean);
        }
    }

    /**
     * 删除接口请求
     * @param bean ：删除的Bean
     */
    public void delData(UsercartBean bean){
        Map<String, String> formMap = new HashMap<>();
        formMap.put("mAction", "del");
        formMap.put("userId",IMApplication.getInstance().getBaseBean().userID);
        formMap.put("cartId",bean.cartId);
        formMap.put("cartGoodsIds",bean.cartGoodsId);

        // Action code 0 sends the reply to case 0 of logicFinish.
        JsonTools.getJsonInfo(this, UsercartSettingBean.url, formMap, 0);
    }
    /**
     * 列表非空时弹出全部删除确认框
     */
    public void delData(){
        // With an empty list no dialog is shown; the dialog's confirm button leads to deleAll.
        if (usercartIndexList.size() > 0){
            dialog2.showDialog();
        }
    }

    /**
     * 数量加一、减一或dialog输入数量的请求
     * @param bean
     */
    public void addCommodity(UsercartBean bean,String state){
        Map<String, String> formMap = new HashMap<>();
        formMap.put("mAction", "update");
        formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
        formMap.put("cartId",bean.cartId);

        // New count: "add" is the current count plus one, "del" is minus one, and any other state
        // reads the dialog. A dialog value of 0 or above 99, for example 120, shows a toast and
        // returns before any request is sent.
        int goodsNum = bean.goodsNum;
        if (state.equals("add")){
            goodsNum = goodsNum+1;
        }else if(state.equals("del")){
            goodsNum = goodsNum-1;
        }else {
            if (dialog.getQuantity()==0){
                Toast.makeText(context,"商品数量不能为0",Toast.LENGTH_LONG).show();
                return;
            }else if(dialog.getQuantity()>99){
                Toast.makeText(context,"商品数量不能大于99",Toast.LENGTH_LONG).show();
                return;
            }else {
                goodsNum = dialog.getQuantity();
            }
        }
        // The server receives the new absolute count, not the change.
        formMap.put("goodsNum",goodsNum+"");

        formMap.put("productName",bean.productName);
        formMap.put("currentAddress",bean.currentAddress);
        formMap.put("cartGoodsId",bean.cartGoodsId);

        // Each reply goes to the row its own request was sent for, even when another row was
        // tapped meanwhile.
        final int row = Addposition;
        // Wraps this adapter so the shared Addposition field is set back to this request's row
        // just before the reply is handled.
        ICallBack callBack = new ICallBack() {
            @Override
            public void logicFinish(Object object, int ActionMode) {
                Addposition = row;
                UsercartIndexAdapter.this.logicFinish(object, ActionMode);
            }
        };
        //数量加一
        if (state.equals("add")){
            // Codes 3, 4 and 5 choose how logicFinish updates the count: plus one, minus one, or
            // the dialog value.
            JsonTools.getJsonInfo(callBack, UsercartSettingBean.url, formMap, 3);
        }else if(state.equals("del")){//数量减一
            JsonTools.getJsonInfo(callBack, UsercartSettingBean.url, formMap, 4);
        }else {//dialog输入值
            JsonTools.getJsonInfo(callBack, UsercartSettingBean.url, formMap, 5);
        }
    }

    @Override
    public void logicFinish(Object object, int ActionMode) {
        // Codes 0 to 2 expect a String. Success is detected only by exact equality with the
        // server's success text; any other String is shown as a toast. Codes 3 to 5 expect a
        // JSONObject. Replies of any other type are ignored.
        switch (ActionMode){
            case 0:
                if (object != null && object instanceof String){
                    if (((String) object).equals("数据删除成功.")){
                        // remove(Object) drops the first element equal to delBean, so the adapter
                        // position does not matter here.
                        usercartIndexList.remove(delBean);
                        // The deleted item's id is removed from the untick map as well, and the
                        // map is saved, so no stored entry is left for an item that is gone.
                        if (notSelectedMap.get(delBean.cartGoodsId) != null){
                            notSelectedMap.remove(delBean.cartGoodsId);
                            //加入SharedPreferences设置储存
                            saveMap(notSelectedMap);
                        }

                        notifyDataSetChanged();
                        OrdersGlobal.getInstance().getUsercart();
                        Toast.makeText(context,"删除成功",Toast.LENGTH_LONG).show();
                    }else {
                        Toast.makeText(context,(String)object, Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case 1:
                if (object != null && object instanceof String){
                    if (((String)object).equals("数据删除成功.")){
                        dialog2.dismissDialog();
                        // After a removal i is stepped back so the element that shifted into slot
                        // i is checked too. Example: with rows 1 and 2 ticked, row 1 is removed
                        // and i returns to 0; the next pass sees the old row 2 at index 1 and
                        // removes it.
                        for (int i= 0; i<usercartIndexList.size(); i++){
                            if (usercartIndexList.get(i).isPitchOn){
                                usercartIndexList.remove(i);
                                i = i -1;
                            }
                        }

                        notifyDataSetChanged();
                        OrdersGlobal.getInstance().getUsercart();
                        Toast.makeText(context,"删除成功",Toast.LENGTH_LONG).show();
                    }else {
                        Toast.makeText(context,(String)object, Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case 2:
                if (object != null && object instanceof String){
                    if (((String)object).equals("数据删除成功.")){
                        dialog2.dismissDialog();
                        // On success every item is dropped locally, ticked or not.
                        usercartIndexList.clear();
                        notifyDataSetChanged();
                        OrdersGlobal.getInstance().getUsercart();
                        Toast.makeText(context,"删除成功",Toast.LENGTH_LONG).show();
                    }else {
                        Toast.makeText(context,(String)object, Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case 3:
                if (object != null && object instanceof JSONObject){
                    // The local count moves by one only after the server replies. It is not read
                    // from the response; the row is the one the request was sent for.
                    usercartIndexList.get(Addposition).goodsNum = usercartIndexList.get(Addposition).goodsNum+1;
                    notifyDataSetChanged();
                    OrdersGlobal.getInstance().getUsercart();
                }
                break;
            case 4:
                if (object != null && object instanceof JSONObject){
                    // Mirrors case 3: the local count drops by one only after the server confirms
                    // the decrement.
                    usercartIndexList.get(Addposition).goodsNum = usercartIndexList.get(Addposition).goodsNum-1;
                    notifyDataSetChanged();
                    OrdersGlobal.getInstance().getUsercart();
                }
                break;
            case 5:
                if (object != null && object instanceof JSONObject){
                    dialog.dismiss();
                    // The count is read from the dialog again when the reply arrives, so the
                    // dialog must still hold the value that was confirmed.
                    usercartIndexList.get(Addposition).goodsNum = dialog.getQuantity();
                    notifyDataSetChanged();
                    OrdersGlobal.getInstance().getUsercart();
                }
                break;
        }
    }

    /**
     * 将Map序列化为Base64字符串
     *
     * @param SceneList
     * @return
     * @throws IOException
     */
    public String SceneList2String(Map<String, Integer> SceneList) throws IOException {
        // 实例化一个ByteArrayOutputStream对象，用来装载序列化后的字节
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // 然后将得到的字符数据装载到ObjectOutputStream
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
        // writeObject 方法负责写入特定类的对象的状态，以便相应的 readObject 方法可以还原它
        objectOutputStream.writeObject(SceneList);
        // 最后，用Base64.encode将字节文件转换成Base64编码保存在String中
        String SceneListString = new String(Base64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
        // The Base64 text is built from the buffer before the stream is closed and is then
        // returned.
        objectOutputStream.close();
        return SceneListString;
    }

    /**
     * 将Base64字符串反序列化为Map
     *
     * @param SceneListString
     * @return
     * @throws StreamCorruptedException
     * @throws IOException
     * @throws ClassNotFoundException
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Integer> String2SceneList(String SceneListString) throws StreamCorruptedException, IOException, ClassNotFoundException {
        // Reverses SceneList2String: Base64 text, then bytes, then the serialized map. Text that
        // was not produced this way makes it throw, and acquireMap catches that.
        byte[] mobileBytes = Base64.decode(SceneListString.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(mobileBytes);
        ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
        Map<String, Integer> sceneMap = (Map<String, Integer>) objectInputStream.readObject();
        objectInputStream.close();
        return sceneMap;
    }

    //序列化map对象 存在sharedpreferences的xml文件中
    public void saveMap(Map<String, Integer> isSelectedMap) {
        try {
            String liststr = SceneList2String(isSelectedMap);
            // The map is stored under a fixed preference key. On IOException only the stack trace
            // is printed, and the stored copy keeps its earlier value.
            SharedPreferencesUtils.setString(SharedPreferences_Parameter.USERCART_INDEX_NOT_SELECTED,liststr);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //获取购物车SharedPreferences数据
    public Map<String, Integer> acquireMap(){
        Map<String, Integer> notSelecteds = null;
        // The default "" means nothing is stored yet. In that case, and when decoding fails, the
        // method returns null.
        String not_selected = SharedPreferencesUtils.getString(SharedPreferences_Parameter.USERCART_INDEX_NOT_SELECTED,"");
        //反序列化SharedPreferences中的map对象
        if (!not_selected.equals("")){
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

    public Map<String, Integer> getNotSelectedMap() {
        return notSelectedMap;
    }

    public void setNotSelectedMap(Map<String, Integer> notSelectedMap) {
        this.notSelectedMap = notSelectedMap;
    }

    /**
     * 实例化购物车数据
     */
    public void obtainCancelData(){
        // acquireMap is called a second time to take the value, so the stored string is read and
        // decoded twice. When it returns null an empty map is used, so notSelectedMap is never
        // null after construction.
        if(acquireMap() != null){
            notSelectedMap = acquireMap();
        }else {
            notSelectedMap = new HashMap<>();
        }
    }

    /**
     * 删除选中的商品
     */
    public void deleAll(){
        String cartGoodsId = "";
        String cartId;
        boolean isDel = false;
        Map<String, String> formMap = new HashMap<>();
        formMap.put("mAction", "del");
        formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);

        // Each ticked item adds its id followed by ';'. For example, ticked ids a and b give
        // "a;b;".
        for (int i= 0; i<usercartIndexList.size(); i++){
            if (usercartIndexList.get(i).isPitchOn){
                cartGoodsId = cartGoodsId + usercartIndexList.get(i).cartGoodsId +";";
                if (!isDel){
                    isDel = true;
                }
            }
        }
        // With nothing ticked only a toast is shown and no request is sent; the dialog stays open.
        if (!isDel){
            Toast.makeText(context,"至少选中一个！",Toast.LENGTH_LONG).show();
        }else {
            // The cartId sent is the one from the first row of the list.
            cartId = usercartIndexList.get(0).cartId;
            formMap.put("cartId",cartId);
            formMap.put("cartGoodsIds",cartGoodsId);
            // Code 1 sends the reply to case 1 of logicFinish, which removes the ticked rows once
            // the server reports success.
            JsonTools.getJsonInfo(this, UsercartSettingBean.url, formMap, 1);
        }
    }
}
