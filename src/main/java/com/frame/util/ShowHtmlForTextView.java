/*
 * Text helpers for TextView display: they turn HTML into a Spanned and fetch its images, style the
 * first match of a search key, split "#"-joined strings, check phone formats, round numbers and
 * pick an icon by product unit. Each method is static and stands alone; none keeps state between
 * calls.
 */
package com.frame.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.bottom.frame.R;

import java.io.InputStream;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * TextView显示HTML语义字符串
 * 
 */
public class ShowHtmlForTextView {
	/**
	 * 图片显示到TextView
	 * 
	 * @param source
	 * @return
	 */
	public static Spanned getSpanned(String source) {
		Spanned span = null;
		if (source != null && source.length() > 0) {

			// fromHtml calls getDrawable once per image tag, on the caller's thread, to open the
			// URL and decode the stream. Any failure, including an undecodable image, for which
			// createFromStream returns null and setBounds then throws, gives null for that image.
			span = Html.fromHtml(source, new Html.ImageGetter() {

				@SuppressWarnings("deprecation")
				@Override
				public Drawable getDrawable(String source) {
					Drawable drawable = null;
					URL url;
					InputStream is = null;
					try {
						url = new URL(source);
						is = (InputStream) url.getContent();
						drawable = Drawable.createFromStream(is,
								"src");
						// Without bounds a Drawable draws at zero size, so the intrinsic size is
						// set here.
						drawable.setBounds(0, 0,
								drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
						is.close();
						
					} catch (Exception e) {
						drawable = null;
					} finally {
						// Closes the stream when an exception came before the close in the try
						// block.
						if (is != null) {
							try {
								is.close();
							} catch (Exception e) {
							}
						}
					}
					return drawable;
				}
			}, null);
		}
		return span;
	}

	/**
	 * 借助SpannableString 来为 displayData 设置特定文字相关 TextView 的表现形式
	 * 
	 * @param displayData
	 *            搜索后返回的数据
	 * @param findKey
	 *            搜索关键字
	 * @return
	 */
	public static SpannableString renderingText(String displayData,
			String findKey, Context context) {
		SpannableString contentSpan = null;
		if (displayData != null && findKey != null) {
			contentSpan = new SpannableString(displayData);
			// Only the first occurrence is styled: "apple pie apple" with key "apple" marks
			// characters 0 to 5 only. An empty key matches at 0 and gives zero-length spans.
			int indexStart = displayData.indexOf(findKey);
			// 关键字不在文本中时不做标记
			if (indexStart < 0) {
				return contentSpan;
			}

			contentSpan.setSpan(new ForegroundColorSpan(context.getResources()
					.getColor(R.color.black)), indexStart, indexStart
					+ findKey.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

			contentSpan.setSpan(
					new StyleSpan(android.graphics.Typeface.BOLD_ITALIC),
					indexStart, indexStart + findKey.length(),
					SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

			contentSpan.setSpan(new StyleSpan(
					android.graphics.Typeface.ITALIC), indexStart, indexStart
					+ findKey.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

		}

		return contentSpan;
	}

	/**
	 * 判断字符串是否为空
	 * 
	 * @return
	 */
	public static String stringIsNull(String value) {
		String content = value;
		if (value == null) {
			content = "";
		}

		return content;
	}

	/**
	 * 截取指定下标字符串
	 * 
	 * @return
	 */
	public static String getLocation(String source, int i) {
		String locationArtrr = "";
		if (source != null) {
			String[] strarray = source.split("#");

			if (strarray.length > 1) {
				// With at least two parts, part i is returned, so i must be below the part count:
				// "a#b#c" with i=1 gives "b". split drops trailing empty parts, so "a#" has one
				// part and only i=0 returns "a".
				locationArtrr = strarray[i];
			} else {
				if (i == 0) {
					locationArtrr = strarray[i];
				}

			}
		}

		return locationArtrr;

	}

	/**
	 * 判断数据是否为空 object 数据源
	 * 
	 * @param object
	 * @return true 空数据 false 当前数据不为空
	 */
	@SuppressWarnings("rawtypes")
	public static boolean isObjectNull(Object object) {
		// 查看数据
		boolean isObjectNullFlag = true;

		if (object == null) {
			return isObjectNullFlag;
		}

		// Only a List or Map with entries counts as non-empty. Any other non-null object, such as
		// a String, returns true.
		if (object instanceof List<?>) {
			List objcetResultList = (List) object;
			if (objcetResultList.size() > 0) {
				isObjectNullFlag = false;
			}
		} else if (object instanceof Map<?, ?>) {
			Map objcetResultMap = (Map) object;

			if (objcetResultMap.size() > 0) {
				isObjectNullFlag = false;
			}
		}

		return isObjectNullFlag;
	}

	/**
	 * 验证手机号是否正确
	 * 
	 * @param phoneNumber 手机号
	 * @return true 格式正确 , false 格式错误
	 */
	public static boolean isPhoneNumberValid(String phoneNumber) {
		boolean isValid = false;
		/*
		 * 可接受的电话格式有：3-3-5 位 和 3-4-4 位数字，分隔符可为 "-" 或空格，前三位可带括号
		 */
		String expression = "^\\(?(\\d{3})\\)?[- ]?(\\d{3})[- ]?(\\d{5})$";
		String expression2 = "^\\(?(\\d{3})\\)?[- ]?(\\d{4})[- ]?(\\d{4})$";
		CharSequence inputStr = phoneNumber;
		/*
		 * 创建Pattern
		 */
		Pattern pattern = Pattern.compile(expression);
		/*
		 * 将Pattern 以参数传入Matcher作Regular expression
		 */
		Matcher matcher = pattern.matcher(inputStr);
		Pattern pattern2 = Pattern.compile(expression2);
		Matcher matcher2 = pattern2.matcher(inputStr);
		// Accepts 11 digits split 3-3-5 or 3-4-4, with optional parentheses and a "-" or space
		// separator. For example, "(123) 456-78901" matches. phoneNumber must not be null.
		if (matcher.matches() || matcher2.matches()) {
			isValid = true;
		}
		return isValid;
	}

	/**
	 * 四舍五入取整 float 转 int
	 * 
	 * @param value
	 * @return
	 */
	public static int float2int(float value) {

		// Rounds halves up: 2.5 gives 3, and -2.5 gives -2.
		return Math.round(value);

	}

	/**
	 * 四舍五入取小数点 后2位
	 * 
	 * @param value
	 * @return
	 */
	public static String floatFormat(float value) {

		// Rounds to two decimals, half-even by default, with no leading zero: 0.5 gives ".50". The
		// separator follows the default locale.
		DecimalFormat df = new DecimalFormat("#.00");
		return df.format(value);

	}

	/**
	 * 根据产品计量单位 取相应合适的图标
	 * 
	 * @param context
	 * @param productUnit
	 *            产品计量单位
	 * @return
	 */
	public static Drawable getUnitIcon(Context context, String productUnit) {
		Drawable d = null;
		if (productUnit == null || "".equals(productUnit)) {
			d = context.getResources().getDrawable(
					R.drawable.modle_add_icon_default);
		} else {
			// Only "元" and "人" get their own icons; every other unit, null or empty uses the
			// default.
			if ("元".equals(productUnit)) {
				d = context.getResources().getDrawable(
						R.drawable.modle_add_icon_money);
			} else if ("人".equals(productUnit)) {
				d = context.getResources().getDrawable(
						R.drawable.modle_add_icon_number);
			} else if ("天".equals(productUnit)) {
				d = context.getResources().getDrawable(
						R.drawable.modle_add_icon_default);
			} else if ("个".equals(productUnit)) {
				d = context.getResources().getDrawable(
						R.drawable.modle_add_icon_default);
			} else if ("包".equals(productUnit)) {
				d = context.getResources().getDrawable(
						R.drawable.modle_add_icon_default);
			} else if ("小时".equals(productUnit)) {
				d = context.getResources().getDrawable(
						R.drawable.modle_add_icon_default);
			} else if ("分钟".equals(productUnit)) {
				d = context.getResources().getDrawable(
						R.drawable.modle_add_icon_default);
			} else if ("美元".equals(productUnit)) {
				d = context.getResources().getDrawable(
						R.drawable.modle_add_icon_default);
			} else {
				d = context.getResources().getDrawable(
						R.drawable.modle_add_icon_default);
			}
		}
		// Bounds set to the minimum size let the caller place the icon directly, for example as a
		// compound drawable.
		d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
		return d;
	}


}
