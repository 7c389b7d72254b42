package com.solreza.dev.controlSet.mobile.logic.adapter;

import android.content.Context;
import android.view.View;

import com.solreza.dev.controlSet.mobile.bean.MobileBean;

import java.util.List;

/**
 * 黄页搜索结果（校院）: one row per 校院 found, with its name, contact and phone, and address.
 */
public class InstitutionMobileAdapter extends CompanyMobileAdapter {

	public InstitutionMobileAdapter(Context context, List<MobileBean> list) {
		super(context, list);
	}

	@Override
	protected void bind(View row, MobileBean bean) {
		bindRow(row, bean.institutionName, bean.contacts, bean.phone, bean.address);
	}
}
