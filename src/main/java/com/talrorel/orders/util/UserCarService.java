/*
 * Keeps the user's cart as a JSON array string under the YH_USERCAR preference key and answers
 * cart queries from it. sava writes that string and getUserCarList parses it back into maps. The
 * counting, action and delete methods reread storage on every call instead of using OrdersGlobal's
 * in-memory list. setUserCar appends one item to both the in-memory list and the stored array.
 * Entries are read for their productId, goodsNum, cartGoodsId and cartId values.
 */
package com.talrorel.orders.util;

import com.frame.util.JsonTools;
import com.frame.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCarService {
    /**
     * 保存到本地
     * @param user json字符串 或者空
     */
    public static void sava(String user){
        // A null argument is stored as an empty string, which every reader treats as an empty
        // cart.
        if(user==null){
            user="";
        }
        SharedPreferencesUtils.setString(Orders_Shared_Parameter.YH_USERCAR, user);
    }

    /**
     * 从本地获取
     */
    public static List<Map<String,String>> getUserCarList(){
        List<Map<String,String>> list = new ArrayList<Map<String,String>>();
        String str = SharedPreferencesUtils.getString(Orders_Shared_Parameter.YH_USERCAR, "");
        // Empty storage yields a new empty list; unparseable text logs the exception and returns
        // the empty list created above.
        if(str==null||"".equals(str)){
            list = new ArrayList<Map<String,String>>();
        }else{
            try {
                JSONArray json = new JSONArray(str);
                list =  JsonTools.arrayToLsit(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;

    }
    /**
     * 保存购物车信息
     */
    public static void setUserCar(JSONObject message){
        try {
            // Adds to the list object held by OrdersGlobal; when that is null, the new local list
            // is not stored back, so only the persisted array records the item.
            List<Map<String,String>> carList = OrdersGlobal.getInstance().getUserCarList();
            if(carList==null){
                carList = new ArrayList<Map<String,String>>();
            }
            carList.add(JsonTools.jsonToMap(message));
            //获取sp中的数据
            String str = SharedPreferencesUtils.getString(Orders_Shared_Parameter.YH_USERCAR, "");
            JSONArray json = null;
            if(str==null||"".equals(str)){
                json = new JSONArray();
                json.put(message);
            }else{
                // The message is appended even if the same product is already present in the
                // stored array.
                json = new JSONArray(str);
                json.put(message);
            }
            sava(json.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 获取购物车商品总数
     */
    public static int getGoodsCount(){
        int count = 0;
        List<Map<String,String>> carList = getUserCarList();
        for(int i=0;i<carList.size();i++){
            Map<String,String> map = carList.get(i);
            // Sums goodsNum over all entries, so entries with "2" and "3" give 5; a missing or
            // non-numeric value throws NumberFormatException.
            int goodsNum = Integer.parseInt(map.get("goodsNum"));
            count+=goodsNum;
        }
        return count;
    }
    /**
     * 获取某产品在购物车中的数量
     * @param productId
     */
    public static int getGoodsCountForProduct(String productId){
        int count = 0;
        List<Map<String,String>> carList = getUserCarList();
        for(int i=0;i<carList.size();i++){
            Map<String,String> map = carList.get(i);
            String productId1=map.get("productId");
            // productId must be non-null; the last matching entry's goodsNum is returned, not a
            // sum of matches.
            if(productId.equals(productId1) ){
                count = Integer.parseInt(map.get("goodsNum"));
            }
        }
        return count;
    }
    /**
     * 根据产品id获取购物车操作类型（add/update）及对应的cartGoodsId、cartId
     * @param productId
     */
    public static Map<String,String> getMAction(String productId){
        List<Map<String,String>> carList = getUserCarList();
        String mAction = "add";
        String cartGoodsId = "";
        String cartId = "";
        Map<String,String> retur =new HashMap<String,String>();
        for(int i=0;i<carList.size();i++){
            Map<String,String> map = carList.get(i);
            String productId1=map.get("productId");

            if(productId.equals(productId1)){
                mAction = "update";
                cartGoodsId = map.get("cartGoodsId");
                cartId = map.get("cartId");
            }
        }
        retur.put("mAction", mAction);
        retur.put("cartGoodsId", cartGoodsId);
        retur.put("cartId", cartId);
        return retur;
    }
    /**
     * 根据购物车商品id从本地删除一条数据
     * @param cartGoodsId 删除id
     */
    public static void delProductId(String cartGoodsId){

        String str = SharedPreferencesUtils.getString(Orders_Shared_Parameter.YH_USERCAR, "");
        // Nothing is removed or written when storage is empty.
        if (str != null && !"".equals(str)) {


            try {
                JSONArray list = new JSONArray(str);
                for(int i=0;i<list.length();i++){
                    // An entry without cartGoodsId makes getString throw JSONException, which ends
                    // the method before anything is saved.
                    if(cartGoodsId.equals(list.getJSONObject(i).getString("cartGoodsId"))){
                        // Removes only the first matching entry; the array is rewritten even when
                        // nothing matched.
                        list.remove(i);
                        break;
                    }
                }
                sava(list.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
