/*
 * Stores any Serializable value under a key in one private preferences file, as Base64 text of its
 * Java serialization, and queryData reverses both steps. Callers cast the returned Object to the
 * type they saved.
 */
package com.talrorel.BookSection.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 本地保存的论坛数据（已订阅版块的 id 集合、版块列表的 JSON）：任意可序列化的对象按键存进
 * SharedPreferences，取出时还原成原来的对象，没有存过时为 null。
 */
public class SystemPreference {

	private static final String NAME = "system_preference";

	public static void save(Context context, String key, Serializable value) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(value);
			out.close();
			// commit writes before returning. A value that fails to serialize throws before this
			// line, so nothing is stored and the old value stays.
			prefs(context).edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Object queryData(Context context, String key) {
		String saved = prefs(context).getString(key, null);
		if (saved == null) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(saved, Base64.NO_WRAP)));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Text that fails to decode or deserialize also gives null, the same as a missing key.
			return null;
		}
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}
}
