package com.solreza.dev.controlSet;

import com.frame.logic.SetDataCommon;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Test helper: logs in, as the app does after login, the user of stubs/server/data.json; and asks
 * the running stand-in (server.url) for path?query to see its store after a screen's change.
 */
public final class Users {

	public static final String WANGFANG = "2b9e61f0c3d84a7e8f1a5c6d7e8f9a10";

	public static void login() throws Exception {
		login(WANGFANG);
	}

	/** Another user of the data files, by id (u-pager has twelve distributions, more than a page). */
	public static void login(String subjectId) throws Exception {
		SetDataCommon.setUserBean(new JSONObject().put("subjectId", subjectId).put("userName", "wangfang")
				.put("firstName", "芳").put("lastName", "王"));
	}

	public static JSONObject reInfos(String pathAndQuery) throws Exception {
		try (InputStream in = new URL(System.getProperty("server.url") + pathAndQuery).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("resultMap").getJSONObject("reInfos");
		}
	}
}
