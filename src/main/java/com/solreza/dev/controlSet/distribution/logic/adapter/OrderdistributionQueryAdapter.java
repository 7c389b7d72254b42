/*
 * Binds delivery detail entries to timeline rows through CommonAdapter and highlights the first
 * entry in the list. convert finds the bean's one-based position in mDatas and turns its
 * currentDtStr into a display string with formatDateTime. It then styles the row either with the
 * first-item image and a fixed highlight color or with the plain image and resource colors. The
 * top label shows a styled day/month when the date is older than the day before yesterday, and
 * otherwise the relative day label.
 */
package com.solreza.dev.controlSet.distribution.logic.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.TextView;

import com.frame.adapter.CommonAdapter;
import com.frame.adapter.ViewHolder;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.distribution.bean.OrderdistributiondetailsBean;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/***
 list item 数据对应 adapter
 */
public class OrderdistributionQueryAdapter extends CommonAdapter<OrderdistributiondetailsBean> {
	/**
	 * Same list handed to CommonAdapter, kept so convert can find each bean's position; indexOf
	 * matches by equals, which the bean does not override, so a bean not held here gets index 0
	 * and the plain style.
	 */
	private List<OrderdistributiondetailsBean> mDatas;

	/**
	 * One-based position of the item being bound. The highlighted style depends on this
	 * position.
	 */
	private int index = 0;//项数

	public OrderdistributionQueryAdapter(Context context, List<OrderdistributiondetailsBean> mDatas, int layoutId) {
		super(context, mDatas, layoutId);
		this.mDatas=mDatas;

	}

	/**
	 * 对应 list item 布局ID 包含 holder 组件ID 和 数据
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	public void convert(ViewHolder holder, final OrderdistributiondetailsBean bean) {
		// Only the first item sees index 1, including when it is rebound after scrolling.
		index = mDatas.indexOf(bean) + 1;
		String receptionTime = bean.currentDtStr;
		// Always parsed with the pattern yyyy-MM-dd HH:mm:ss; an empty, null or unparseable
		// currentDtStr yields an empty string.
		String receptionDate = formatDateTime(receptionTime,"yyyy-MM-dd HH:mm:ss");
		//年月分割
		String[] strSplit;
		if(1 == index){

			try {

				if(receptionTime != null && !"".equals(receptionTime) ) {
					// Only a yyyy-MM-dd result has three parts. A relative label or an empty
					// string splits into one part, so strSplit[2] throws and the catch shows
					// receptionDate unchanged.
					strSplit = receptionDate.split("-");
					// Reorders the parts to day/month, so parts yyyy, 05, 07 give 07/05.
					String dayMonth = strSplit[2] + "/" + strSplit[1] ;

					SpannableString styledTime =new SpannableString(dayMonth);
					//时间样式
					styledTime.setSpan(new TextAppearanceSpan(mContext, R.style.distributionDate1), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					// The first span covers the two day digits at indexes 0 to 2; this span covers
					// the slash and the month, so for 07/05 it runs from index 2 to 5.
					styledTime.setSpan(new TextAppearanceSpan(mContext, R.style.distributionDate2), dayMonth.indexOf("/"),dayMonth.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					holder.setText(R.id.orderdistributiontxt_time, styledTime);
				}
			}
			catch (Exception e) {
				// 今天/昨天/前天 无法分割时直接显示
				holder.setText(R.id.orderdistributiontxt_time, receptionDate);
			}
			holder.setText(R.id.orderdistributiontxt_content, "【"+bean.currentGps+"】"+bean.detailsInfo);
			holder.setText(R.id.orderdistributiontxt_bottom_time, bean.currentDtStr);

			//设置 背景图片
			View snbc_imageview = holder.getView(R.id.orderdistributionimg_state);
			snbc_imageview.setBackgroundResource(R.drawable.orderdistribution_state1);
			TextView txt_content =(TextView) holder.getView(R.id.orderdistributiontxt_content);
			// The same fixed highlight color goes to the content, bottom time and top time labels.
			txt_content.setTextColor(Color.parseColor("#4a90e2"));
			TextView bottom_time =(TextView) holder.getView(R.id.orderdistributiontxt_bottom_time);
			bottom_time.setTextColor(Color.parseColor("#4a90e2"));
			TextView top_time =(TextView) holder.getView(R.id.orderdistributiontxt_time);
			top_time.setTextColor(Color.parseColor("#4a90e2"));

		}else{
			SpannableString styledTime = null;
			try {
				if(receptionTime != null && !"".equals(receptionTime) ) {
					strSplit = receptionDate.split("-");
					String dayMonth = strSplit[2] + "/" + strSplit[1] ;
					styledTime =new SpannableString(dayMonth);
					//时间样式
					styledTime.setSpan(new TextAppearanceSpan(mContext, R.style.distributionDate1), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					styledTime.setSpan(new TextAppearanceSpan(mContext, R.style.distributionDate2), dayMonth.indexOf("/"),dayMonth.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				holder.setText(R.id.orderdistributiontxt_time, styledTime);
			} catch (Exception e) {
				holder.setText(R.id.orderdistributiontxt_time, receptionDate);
			}

			holder.setText(R.id.orderdistributiontxt_content, "【"+bean.currentGps+"】"+bean.detailsInfo);
			holder.setText(R.id.orderdistributiontxt_bottom_time, bean.currentDtStr);

			// A recycled row may still hold the first item's highlight, so the plain style is set again.
			holder.getView(R.id.orderdistributionimg_state).setBackgroundResource(R.drawable.orderdistribution_state2);
			// Content and top time use the dark color, while the bottom time uses the grey one.
			int dark = mContext.getResources().getColor(R.color.messages_text_dark);
			((TextView) holder.getView(R.id.orderdistributiontxt_content)).setTextColor(dark);
			((TextView) holder.getView(R.id.orderdistributiontxt_time)).setTextColor(dark);
			((TextView) holder.getView(R.id.orderdistributiontxt_bottom_time)).setTextColor(mContext.getResources().getColor(R.color.messages_text_grey));
		}

	}

	/**
	 * 格式化日期：今天、昨天、前天 或 yyyy-MM-dd
	 * @param dateTime
	 * @param timeFormatStr
	 * @return
	 */
	private String formatDateTime(String dateTime, String timeFormatStr) {
		// 初始化 显示 日期
		String showDate = "";

		SimpleDateFormat formatter0 = new SimpleDateFormat(timeFormatStr);

		// Null or empty input returns the empty string without parsing.
		if (dateTime == null || "".equals(dateTime)) {
			return showDate;
		} else {
			Date currdate = null;
			try {
				currdate = formatter0.parse(dateTime);
			} catch (ParseException e) {
				e.printStackTrace();
				// 时间格式不符
			}
			// A parse failure also returns the empty string, so callers cannot tell it apart from
			// empty input.
			if (currdate == null) {
				return showDate;
			}
			Calendar cal_0 = Calendar.getInstance();

			// Midnight today, built from the current date; milliseconds are not cleared, so this
			// boundary sits a fraction of a second after midnight.
			Calendar currToday = Calendar.getInstance();
			currToday.set(Calendar.YEAR, cal_0.get(Calendar.YEAR));
			currToday.set(Calendar.MONTH, cal_0.get(Calendar.MONTH));
			currToday.set(Calendar.DAY_OF_MONTH,
					cal_0.get(Calendar.DAY_OF_MONTH));

			currToday.set(Calendar.HOUR_OF_DAY, 0);
			currToday.set(Calendar.MINUTE, 0);
			currToday.set(Calendar.SECOND, 0);

			Calendar currYesterday = Calendar.getInstance();

			currYesterday.set(Calendar.YEAR, cal_0.get(Calendar.YEAR));
			currYesterday.set(Calendar.MONTH, cal_0.get(Calendar.MONTH));
			// Subtracting from the day relies on Calendar's default lenient mode: on the first of
			// a month, day 0 rolls back to the last day of the previous month.
			currYesterday.set(Calendar.DAY_OF_MONTH,
					cal_0.get(Calendar.DAY_OF_MONTH) - 1);

			currYesterday.set(Calendar.HOUR_OF_DAY, 0);
			currYesterday.set(Calendar.MINUTE, 0);
			currYesterday.set(Calendar.SECOND, 0);

			Calendar currnightdb = Calendar.getInstance();

			currnightdb.set(Calendar.YEAR, cal_0.get(Calendar.YEAR));
			currnightdb.set(Calendar.MONTH, cal_0.get(Calendar.MONTH));
			currnightdb.set(Calendar.DAY_OF_MONTH,
					cal_0.get(Calendar.DAY_OF_MONTH) - 2);

			currnightdb.set(Calendar.HOUR_OF_DAY, 0);
			currnightdb.set(Calendar.MINUTE, 0);
			currnightdb.set(Calendar.SECOND, 0);

			Calendar login_cal = Calendar.getInstance();
			login_cal.setTime(currdate);

			// Any time after midnight today, a future time included, gets the today label. All
			// comparisons are strict, so a time equal to a boundary instant gets no relative label
			// and is shown as a full date.
			if (login_cal.after(currToday)) {
				// 如果是当天的
				showDate = "今天 ";

			} else if (login_cal.before(currToday)
					&& login_cal.after(currYesterday)) {

				showDate = "昨天 ";
			} else if (login_cal.before(currYesterday)
					&& login_cal.after(currnightdb)) {
				showDate = "前天 ";
			} else {

				try {
					// Parses dateTime again with the same pattern and formats it as yyyy-MM-dd;
					// Locale.ENGLISH keeps the digits in ASCII.
					DateFormat df = new SimpleDateFormat(timeFormatStr);
					Date d = df.parse(dateTime);
					String  formatStr ="yyyy-MM-dd";

					SimpleDateFormat sdf = new SimpleDateFormat(formatStr,
							Locale.ENGLISH);
					showDate = sdf.format(d).toString();
				} catch (ParseException e) {
					e.printStackTrace();
				}

			}

			return showDate;
		}

	}
}
