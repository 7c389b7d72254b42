/*
 * Binds after-service enrollment beans to list rows and reuses inflated rows through a ViewHolder
 * stored in each row's tag. Each row shows order numbers, user, description, product image,
 * quantity and a problem-type label. The label is looked up in the code maps given to setListCode,
 * and a status text comes from getEnrollStatusDesc. Three action labels per row get EnrollClick
 * listeners that open the progress, shipment-query or express-upload screens, and enrollStatusCode
 * and distributionId decide which of them are visible. Until setListCode has supplied a matching
 * entry, the type label stays empty.
 */
package com.talrorel.orders.afterService.logic.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.util.FileUtil;
import com.frame.util.HtmlUtil;
import com.frame.util.ShowHtmlForTextView;
import com.solreza.dev.controlSet.distribution.activity.OrderdistributionQueryActivity;
import com.talrorel.orders.afterService.activity.AfterserviceExpressAddActivity;
import com.talrorel.orders.afterService.activity.AfterserviceprogressIndexActivity;
import com.talrorel.orders.afterService.bean.AfterserviceenrollBean;
import com.tencent.qcloud.xiaozhibo.R;

import fay.frame.fast.callback.ImageOptions;
import fay.frame.service.S;

import java.util.List;
import java.util.Map;

public class AfterserviceenrollIndexAdapter extends BaseAdapter {
	private Context context;
	private ImageOptions options = null;
	private List<AfterserviceenrollBean> afterserviceenrollIndexList;
	private LayoutInflater container;
	/**
	 * Code maps read by the keys codeId, codeDesc and fontColor. While this is null, every getCode
	 * lookup misses.
	 */
	private List<Map<String, String>> listCode;

	/**
	 * Only the list reference is stored, so later changes to the caller's list show up in this
	 * adapter. The single options object is shared by every image load in getView.
	 */
	public AfterserviceenrollIndexAdapter(Context context,
			List<AfterserviceenrollBean> list) {
		this.context = context;
		this.afterserviceenrollIndexList = list;
		options = new ImageOptions();
		options.ratio = 1.0f;// 宽高比例，px 比例1:1，单位px
		options.anchor = 0.0f;// 参考点
		options.fallback = R.drawable.model_image_loading;// 加载中图片
		container = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The list must be non-null, because size() is called on it directly.
		return afterserviceenrollIndexList.size();
	}

	@Override
	public Object getItem(int position) {
		return afterserviceenrollIndexList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an id does not stay with its bean when the list is
		// reordered or replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflation and the child lookups run only for a fresh row. A recycled convertView takes
		// its cached holder from the tag instead.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = container
					.inflate(
							com.palmla.university.student.R.layout.afterserviceenroll_index_item,
							null);
			holder.serviceOrderNums = (TextView) convertView
					.findViewById(com.palmla.university.student.R.id.serviceOrderNums);
			holder.userName = (TextView) convertView
					.findViewById(com.example.bssframe.R.id.userName);
			holder.problemDescribe = (TextView) convertView
					.findViewById(com.palmla.university.student.R.id.problemDescribe);
			holder.problemTypeCode = (TextView) convertView
					.findViewById(com.palmla.university.student.R.id.problemTypeCode);
			holder.enrollDtStr = (TextView) convertView
					.findViewById(com.palmla.university.student.R.id.enrollDtStr);
			holder.enrollstatecode = (TextView) convertView
					.findViewById(com.palmla.university.student.R.id.enrollstatecode);
			holder.productName = (TextView) convertView
					.findViewById(com.palmla.university.student.R.id.productName);
			holder.serviceOrderGoodsPic = (ImageView) convertView
					.findViewById(com.palmla.university.student.R.id.serviceOrderGoodsPic);
			holder.goodsNumber = (TextView) convertView
					.findViewById(com.palmla.university.student.R.id.goodsNumber);
			holder.buyOrderNums = (TextView) convertView
					.findViewById(com.palmla.university.student.R.id.buyOrderNums);

			holder.afterserviceenroll_index_item_state1 = (TextView) convertView
					.findViewById(com.palmla.university.student.R.id.afterserviceenroll_index_item_state1);
			holder.afterserviceenroll_index_item_state2 = (TextView) convertView
					.findViewById(com.palmla.university.student.R.id.afterserviceenroll_index_item_state2);
			holder.afterserviceenroll_index_item_state3 = (TextView) convertView
					.findViewById(com.palmla.university.student.R.id.afterserviceenroll_index_item_state3);
			holder.layout_item = (RelativeLayout) convertView
					.findViewById(com.example.bssframe.R.id.layout_item);
			// The holder is stored in the tag so that the cast at the else branch can recover it.
			// That cast expects every recycled view to come from this adapter.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final AfterserviceenrollBean bean = afterserviceenrollIndexList
				.get(position);
		// The row container carries its bean as a tag, and the tag is refreshed on every bind.
		holder.layout_item.setTag(bean);
		if (bean != null) {
			holder.serviceOrderNums.setText(ShowHtmlForTextView.stringIsNull(bean.serviceOrderNums));
			holder.userName
					.setText(ShowHtmlForTextView.stringIsNull(bean.userName));
			holder.problemDescribe.setText(HtmlUtil
					.htmlToText(bean.problemDescribe));
			// A null code is normalised before the lookup. When no code entry matches, the label's
			// text and background are cleared.
			String str = ShowHtmlForTextView.stringIsNull(bean.problemTypeCode);
			Map<String, String> mapCode = getCode(str);
			if (mapCode != null) {
				holder.problemTypeCode.setText(mapCode.get("codeDesc"));
				holder.problemTypeCode.setBackgroundResource(FileUtil
						.setBgIcon(mapCode.get("fontColor")));
			} else {
				holder.problemTypeCode.setText("");
				holder.problemTypeCode.setBackgroundResource(0);
			}
			holder.enrollDtStr.setText(bean.enrollDtStr);
			S.getF()
					.id(holder.serviceOrderGoodsPic)
					.image(bean.imagePathMiddle, options);
			holder.productName.setText(ShowHtmlForTextView
					.stringIsNull(bean.productName));
			// The int cast drops any fraction, so a quantity of 3.9 shows as "x3" and 2 shows as
			// "x2".
			holder.goodsNumber.setText("x" + (int) bean.goodsNumber);
			holder.buyOrderNums.setText(ShowHtmlForTextView
					.stringIsNull(bean.buyOrderNums));

			// 进度
			holder.afterserviceenroll_index_item_state1
					.setOnClickListener(new EnrollClick(bean, 1));
			// This only ever sets the label to GONE. Making it VISIBLE is left to the status
			// branches below, which also require distributionId.
			if (TextUtils.isEmpty(bean.distributionId)) {
				holder.afterserviceenroll_index_item_state2.setVisibility(View.GONE);
			}else {
				holder.afterserviceenroll_index_item_state2
				.setOnClickListener(new EnrollClick(bean, 2));
			}
			// 运单号快递公司
			holder.afterserviceenroll_index_item_state3
					.setOnClickListener(new EnrollClick(bean, 3));
			// The upload label is reset to GONE on each bind, so a recycled row does not keep it
			// from an earlier bean. Only the "available" branch shows it again.
			holder.afterserviceenroll_index_item_state3.setVisibility(View.GONE);

			// Only the first matching branch runs. "available" reveals the upload action;
			// "interflow", "check" and "finish" reveal the shipment-query action when
			// distributionId is present.
			if ("available".equals(bean.enrollStatusCode)) {// 申请通过（商家）
				holder.afterserviceenroll_index_item_state3
						.setVisibility(View.VISIBLE);

			} else if ("interflow".equals(bean.enrollStatusCode) && !TextUtils.isEmpty(bean.distributionId)) {// 发货中
				holder.afterserviceenroll_index_item_state2
						.setVisibility(View.VISIBLE);
			} else if ("check".equals(bean.enrollStatusCode) && !TextUtils.isEmpty(bean.distributionId)) {
				holder.afterserviceenroll_index_item_state2
						.setVisibility(View.VISIBLE);
			} else if ("finish".equals(bean.enrollStatusCode) && !TextUtils.isEmpty(bean.distributionId)) {
				holder.afterserviceenroll_index_item_state2
						.setVisibility(View.VISIBLE);
			} else if ("interflow".equals(bean.enrollStatusCode)) {
				holder.afterserviceenroll_index_item_state3
						.setVisibility(View.GONE);

			}

			holder.layout_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent it = new Intent(context,
							OrderdistributionQueryActivity.class);
					it.putExtra("productId", bean.productId);
				}
			});
		}
		// serviceTypeCode, passed in as the second argument, chooses between the A and B wordings.
		holder.enrollstatecode.setText(getEnrollStatusDesc(bean.enrollStatusCode, bean.serviceTypeCode));

		return convertView;
	}

	// 申请状态（(问题)问题类型/(换货)换货类型）
	private String getEnrollStatusDesc(String enrollStatusCode,
			String problemTypeCode) {
		String desc = null;
		if ("approving".equals(enrollStatusCode)
				&& ("A".equals(problemTypeCode))) {
			desc = "退货申请中";
		} else if ("approving".equals(enrollStatusCode)
				&& ("B".equals(problemTypeCode))) {
			desc = "换货申请中";
		} else if ("available".equals(enrollStatusCode)
				&& ("A".equals(problemTypeCode))) {
			desc = "申请通过";
		} else if ("available".equals(enrollStatusCode)
				&& ("B".equals(problemTypeCode))) {
			desc = "申请通过";
		} else if ("interflow".equals(enrollStatusCode)
				&& ("A".equals(problemTypeCode))) {
			desc = "发货中";
		} else if ("interflow".equals(enrollStatusCode)
				&& ("B".equals(problemTypeCode))) {
			desc = "发货中";
		} else if ("reject".equals(enrollStatusCode)
				&& ("A".equals(problemTypeCode))) {
			desc = "商家拒绝退货";
		} else if ("reject".equals(enrollStatusCode)
				&& ("B".equals(problemTypeCode))) {
			desc = "商家拒绝换货";
		} else if ("finish".equals(enrollStatusCode)
				&& ("A".equals(problemTypeCode))) {
			desc = "退货成功";
		} else if ("finish".equals(enrollStatusCode)
				&& ("B".equals(problemTypeCode))) {
			desc = "换货成功";
		} else {
			desc = "申请中";
		}

		return desc;
	}




	/**
	 * Caches the row's child views so that findViewById runs only once for each inflated row.
	 */
	private static class ViewHolder {

		public TextView goodsNumber;
		public TextView productName;
		public TextView serviceOrderNums;
		public TextView userName;
		public TextView problemDescribe;
		public TextView problemTypeCode;
		public TextView enrollDtStr;
		public ImageView serviceOrderGoodsPic;
		public TextView buyOrderNums;
		public RelativeLayout layout_item;
		public TextView enrollstatecode;

		public TextView afterserviceenroll_index_item_state1;
		public TextView afterserviceenroll_index_item_state2;
		public TextView afterserviceenroll_index_item_state3;


	}

	// ----------------------------public get methed---------------------

	public List<AfterserviceenrollBean> getAfterserviceenrollIndexList() {
		return afterserviceenrollIndexList;
	}

	/**
	 * This replaces the list reference only and does not redraw the list. notifyDataSetChanged is
	 * needed for the list to show the new data.
	 */
	public void setAfterserviceenrollIndexList(List<AfterserviceenrollBean> list) {
		this.afterserviceenrollIndexList = list;
	}

	public void setListCode(List<Map<String, String>> listCode) {
		this.listCode = listCode;
	}

	/**
	 * A linear scan that returns the first map whose codeId equals str, so with duplicate codeIds
	 * the earlier entry wins. It returns null when listCode is unset, str is null or nothing
	 * matches. A map without codeId never matches, because str.equals(null) is false.
	 */
	private Map<String, String> getCode(String str) {
		if (listCode != null && str != null) {
			for (int i = 0; i < listCode.size(); i++) {
				if (str.equals(listCode.get(i).get("codeId"))) {
					return listCode.get(i);
				}
			}
		}
		return null;
	}

	/**
	 * Keeps the bean from bind time. btnid 1 opens progress with enrollId, 2 opens the shipment
	 * query with distributionId under "entityId", and 3 opens the express-upload screen with
	 * enrollId. Any other value does nothing.
	 */
	private class EnrollClick implements View.OnClickListener {
		AfterserviceenrollBean bean;
		int btnid;

		public EnrollClick(AfterserviceenrollBean bean, int btnid) {
			super();
			this.bean = bean;
			this.btnid = btnid;
		}

		@Override
		public void onClick(View arg0) {
			switch (btnid) {
			case 1:// 进度
				Intent it = new Intent(context,
						AfterserviceprogressIndexActivity.class);
				it.putExtra("enrollId", bean.enrollId);
				context.startActivity(it);

				break;
			case 2:// 快递单号
				Intent it1 = new Intent(context,
						OrderdistributionQueryActivity.class);
				it1.putExtra("entityId", bean.distributionId);
				context.startActivity(it1);

				break;
			case 3:// 上传快递单号
					// 退货上传快递单号
				Intent it2 = new Intent(context,
						AfterserviceExpressAddActivity.class);
				it2.putExtra("enrollId", bean.enrollId);
				context.startActivity(it2);
				break;
			default:
				break;
			}
		}

	}
}
