/*
 * Reports whether a value has content. It is true only for a String with at least one character,
 * or a String array, Map or List with at least one element.
 */
package com.frame.util.uploadImg;

import java.util.List;
import java.util.Map;

/**
 * @ClassName: ObjectIsNull
 * @Description: 验证空对象
 * 
 */
public class ObjectIsNull {
	/**
	 * 
	 * @Title: objectIsNull
	 * @Description: 验证空对象
	 * @param @param params
	 * @param @return
	 * @return boolean 返回类型
	 */
	public static boolean objectIsNull(Object params) {
		boolean flag = false;
		if (params != null) {
			if (params instanceof String) {
				String str = (String) params;
				if (str.length() > 0) {
					flag = true;
				} else {
					flag = false;
				}

			} else if (params instanceof String[]) {
				String[] str = (String[]) params;
				if (str.length > 0) {
					flag = true;
				} else {
					flag = false;
				}
			} else if (params instanceof Map) {
				@SuppressWarnings("rawtypes")
				Map str = (Map) params;
				if (str.size() > 0) {
					flag = true;
				} else {
					flag = false;
				}
			} else if (params instanceof List) {
				@SuppressWarnings("rawtypes")
				List str = (List) params;
				if (str.size() > 0 && (!str.isEmpty())) {
					flag = true;
				} else {
					flag = false;
				}
			}
		}
		// Null falls through as false. So does any type not checked above, such as an Integer or a
		// Set, whatever its contents.
		return flag;
	}
}
