package support;

import com.frame.logic.SetDataCommon;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

import server.StandInServer;

/** Test helper of the shop tests: the stand-in with its user logged in, and a look into its store. */
public final class Shop {

	public static final String USER = "2b9e61f0c3d84a7e8f1a5c6d7e8f9a10";

	private static StandInServer server;

	/** Starts (or resets) the stand-in and logs in its user as the app does after login. */
	public static void start() throws Exception {
		server = StandIn.start();
		SetDataCommon.setUserBean(new JSONObject().put("subjectId", USER).put("firstName", "芳").put("lastName", "王")
				.put("userName", "wangfang").put("mobilePhone", "13800000001"));
	}

	/** The stand-in's records of path that hold the given field values ("a=1&b=2"). */
	public static JSONArray records(String path, String query) throws Exception {
		try (InputStream in = new URL(server.url() + path + "?mAction=viewList&" + query).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
					.getJSONObject("resultMap").getJSONObject("reInfos").getJSONArray("viewList");
		}
	}
}
