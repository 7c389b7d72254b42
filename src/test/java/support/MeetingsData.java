package support;

import com.frame.logic.SetDataCommon;
import com.frame.util.JsonTools;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import static org.junit.Assert.assertTrue;

/**
 * Test helper of the meetings, surveys and error-recognition tests: logs in the stand-in's user
 * (stubs/server/data.json) as the app does after login, and reads a path's records back from the
 * stand-in as a screen's viewList request would.
 */
public final class MeetingsData {

	/** subjectId of the user in stubs/server/data.json. */
	public static final String USER = "2b9e61f0c3d84a7e8f1a5c6d7e8f9a10";

	public static void login() throws JSONException {
		SetDataCommon.setUserBean(new JSONObject().put("subjectId", USER));
	}

	/** reInfos of a viewList request to url with the given fields. */
	public static Object list(String url, Map<String, String> fields) throws InterruptedException {
		Object[] got = new Object[1];
		fields.put("mAction", "viewList");
		JsonTools.getJsonInfo((result, action) -> got[0] = result, url, fields, 0);
		assertTrue(StandIn.idleUntil(() -> got[0] != null));
		return got[0];
	}
}
