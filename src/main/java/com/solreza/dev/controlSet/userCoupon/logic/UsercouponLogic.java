/*
 * Converts a JSON array of coupon objects into UsercouponBean instances, one per element, in array
 * order. Each known key is copied into the bean field of the same name only when it is present, so
 * an absent key leaves its field null. Any JSONException aborts the whole conversion and returns
 * null instead of a partial list.
 */
package com.solreza.dev.controlSet.userCoupon.logic;

import com.solreza.dev.controlSet.userCoupon.bean.UsercouponBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UsercouponLogic
{
	/**
	 * json转bean
	 */
	public static List<UsercouponBean> json2bean(JSONArray jsonArray)
	{
		// If the loop throws, the catch sets this back to null, so beans parsed before the failure
		// are dropped. Example: in a three-element array whose third element is a number rather
		// than an object, getJSONObject throws and the method returns null instead of the two
		// beans already built.
		List<UsercouponBean> fps = null;
		try
		{
			fps = new ArrayList<UsercouponBean>();
			// jsonArray must not be null, because length() would throw a NullPointerException that
			// the catch does not handle. An empty array returns an empty list.
			for (int i = 0; i < jsonArray.length(); i++)
			{
				JSONObject json = jsonArray.getJSONObject(i);
				UsercouponBean usercouponView = new UsercouponBean();
				// Each has() check guards its getString, which throws JSONException for a missing
				// key. Without these checks, one missing optional field would fail the whole
				// array.
				if (json.has("couponId"))
				{
					usercouponView.couponId = json.getString("couponId");
				}
				if (json.has("fromUserId"))
				{
					usercouponView.fromUserId = json.getString("fromUserId");
				}
				if (json.has("userId"))
				{
					usercouponView.userId = json.getString("userId");
				}
				if (json.has("userName"))
				{
					usercouponView.userName = json.getString("userName");
				}
				if (json.has("mobilePhone"))
				{
					usercouponView.mobilePhone = json.getString("mobilePhone");
				}
				if (json.has("couponNums"))
				{
					usercouponView.couponNums= json.getString("couponNums");
				}
				if (json.has("couponPassword"))
				{
					usercouponView.couponPassword = json.getString("couponPassword");
				}
				if (json.has("boundStatusCode"))
				{
					usercouponView.boundStatusCode = json.getString("boundStatusCode");
				}
				if (json.has("couponTypeCode"))
				{
					usercouponView.couponTypeCode = json.getString("couponTypeCode");
				}
				if (json.has("isShared"))
				{
					usercouponView.isShared = json.getString("isShared");
				}
				if (json.has("isToShare"))
				{
					usercouponView.isToShare = json.getString("isToShare");
				}
				if (json.has("boundedDtStr"))
				{
					usercouponView.boundedDtStr = json.getString("boundedDtStr");
				}
				if (json.has("invalidedDtStr"))
				{
					usercouponView.invalidedDtStr = json.getString("invalidedDtStr");
				}
				if (json.has("isSecondShared"))
				{
					usercouponView.isSecondShared = json.getString("isSecondShared");
				}
				if (json.has("sharedContent"))
				{
					usercouponView.sharedContent= json.getString("sharedContent");
				}
				if (json.has("prodruleName"))
				{
					usercouponView.prodruleName= json.getString("prodruleName");
				}
				if (json.has("amountOff"))
				{
					usercouponView.amountOff= json.getString("amountOff");
				}
				if (json.has("description"))
				{
					usercouponView.description= json.getString("description");
				}
				if (json.has("expiryDtStr"))
				{
					usercouponView.expiryDtStr= json.getString("expiryDtStr");
				}
				if (json.has("effectiveDtStr"))
				{
					usercouponView.effectiveDtStr= json.getString("effectiveDtStr");
				}
				if (json.has("couponStatusCode"))
				{
					usercouponView.couponStatusCode= json.getString("couponStatusCode");
				}
				if (json.has("imagePathFull"))
				{
					usercouponView.imagePathFull= json.getString("imagePathFull");
				}
				if (json.has("imagePath"))
				{
					usercouponView.imagePath= json.getString("imagePath");
				}

				// Added even when no key matched, so an empty object yields a bean with every
				// field null.
				fps.add(usercouponView);
			}

		}
		catch (JSONException e)
		{
			e.printStackTrace();
			fps = null;
		}
		return fps;
	}
}
