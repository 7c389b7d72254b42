/*
 * Reads and writes typed values by key in one private SharedPreferences file, and turns a list
 * into Base64 text and back so that it can be kept as a string. Each accessor gets the file again
 * through sp(), so every call needs BaseApplication's instance to exist. Writes go through
 * apply(): reads see the new value at once, and the write reaches disk in the background.
 */
package com.frame.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.frame.app.BaseApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.List;

/**
 * The app's one preferences file, under the keys of SharedPreferences_Parameter.
 */
public class SharedPreferencesUtils {

	private static final String FILE_NAME = "share_data";

	/**
	 * The file is looked up on each call; Android keeps one SharedPreferences object per file
	 * name, so the calls share its in-memory state.
	 */
	private static SharedPreferences sp() {
		return BaseApplication.getApplicationInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(String key, String defValue) {
		return sp().getString(key, defValue);
	}

	public static void setString(String key, String value) {
		// apply() returns nothing, so a failed disk write is not reported to the caller.
		sp().edit().putString(key, value).apply();
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return sp().getBoolean(key, defValue);
	}

	public static void setBoolean(String key, boolean value) {
		sp().edit().putBoolean(key, value).apply();
	}

	public static void setLong(String key, long value) {
		sp().edit().putLong(key, value).apply();
	}

	/** Writes the list with Java serialization, then Base64 DEFAULT; String2SceneList reads it back. */
	public static String SceneList2String(List<?> sceneList) throws IOException {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
		objectOutputStream.writeObject(sceneList);
		// Closing flushes the object stream's buffered bytes into the array; without this,
		// toByteArray could return a cut-off stream that String2SceneList cannot read.
		objectOutputStream.close();
		// DEFAULT breaks the Base64 text into lines, and decoding with DEFAULT accepts those
		// breaks.
		return new String(Base64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
	}

	@SuppressWarnings("unchecked")
	public static <T> List<T> String2SceneList(String sceneListString)
			throws StreamCorruptedException, IOException, ClassNotFoundException {
		// Text that is not valid Base64 makes decode throw IllegalArgumentException, and a null
		// string fails here.
		byte[] bytes = Base64.decode(sceneListString.getBytes(), Base64.DEFAULT);
		ObjectInputStream objectInputStream = new ObjectInputStream(new ByteArrayInputStream(bytes));
		// The cast checks only that the object is a List; its element type is not checked until
		// elements are used.
		List<T> list = (List<T>) objectInputStream.readObject();
		objectInputStream.close();
		return list;
	}
}
