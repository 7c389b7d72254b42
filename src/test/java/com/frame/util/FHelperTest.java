/*
 * Checks FHelper's two request helpers. getData unwraps the resultMap object of an answer when the
 * status is 200. getParams builds the shared query suffix from the application's BaseBean and the
 * stored session id.
 */
package com.frame.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.frame.app.IMApplication;
import com.frame.logic.BaseBean;

import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The envelope every answer comes in, and the parameters every request carries. */
@RunWith(RobolectricTestRunner.class)
public class FHelperTest {

	private static final String URL = "https://www.app.example/console/x.do";

	@Test
	public void getDataGivesTheResultMapOfAnAnswerWhateverItsCode() throws Exception {
		// The AICODE inside resultMap is not checked: answers with code 2 and code 0 both come
		// back.
		assertEquals(2, FHelper.getData(URL, new JSONObject("{\"resultMap\":{\"AICODE\":2,\"reInfos\":\"\"}}"), 200).getInt("AICODE"));
		assertEquals("no", FHelper.getData(URL, new JSONObject("{\"resultMap\":{\"AICODE\":0,\"reInfos\":\"no\"}}"), 200).getString("reInfos"));
	}

	@Test
	public void getDataGivesNullWithoutAResultMapOrForAFailedRequest() throws Exception {
		assertNull(FHelper.getData(URL, new JSONObject("{\"AICODE\":1,\"reInfos\":[]}"), 200));
		// The same body with status 500 gives null. Callers must handle null both for a missing
		// map and for a failed request.
		assertNull(FHelper.getData(URL, new JSONObject("{\"resultMap\":{\"AICODE\":1,\"reInfos\":[]}}"), 500));
	}

	@Test
	public void getParamsStartsOrContinuesTheQueryWithTheUserAndSession() throws Exception {
		BaseBean bean = IMApplication.getInstance().getBaseBean();
		bean.gpsInfo = "杭州 西湖&区";
		bean.userID = "u1";
		SharedPreferencesUtils.setString(SharedPreferences_Parameter.LC_SESSIONID, "s1");
		String params = FHelper.getParams(URL);
		assertTrue(params, params.startsWith("?acgpsInfo=" + URLEncoder.encode("杭州 西湖&区", "UTF-8") + "&"));
		assertTrue(params, params.contains("&acuserId=u1&"));
		assertTrue(params, params.endsWith("&sessionID=s1"));
		// A URL that already holds ? gets a suffix starting with &, so the parameters are appended
		// to the existing query.
		assertTrue(FHelper.getParams(URL + "?mAction=view").startsWith("&acgpsInfo="));
	}
}
