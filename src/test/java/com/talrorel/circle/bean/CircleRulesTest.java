/*
 * Tests two helpers without any screen. CircleJsonTool.getBean turns a viewList answer into
 * CircleMainBean objects. TimeUtils.formatDisplayTime turns a time string and its pattern into
 * relative text.
 */
package com.talrorel.circle.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.talrorel.circle.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The circle's rules: a list answer read into posts, and a post's time shown as time ago. */
@RunWith(RobolectricTestRunner.class)
public class CircleRulesTest {

	@Test
	public void postsReadFromViewListWithMissingKeysLeftNull() throws Exception {
		// Numbers come back as strings, so commentNum 2 reads as "2". The userInfo object is kept
		// as JSON text and parsed again below.
		List<CircleMainBean> posts = CircleJsonTool.getBean(new JSONObject(
				"{\"viewList\":[{\"circleId\":\"c1\",\"circleTopic\":\"你好\",\"commentNum\":2,\"entityReplyNum\":9,"
						+ "\"userInfo\":{\"lastName\":\"王\"}},{\"circleId\":\"c2\"}]}"));
		assertEquals(2, posts.size());
		assertEquals("你好", posts.get(0).getCircleTopic());
		assertEquals("2", posts.get(0).getCommentNum());
		assertEquals("王", new JSONObject(posts.get(0).getUserInfo()).getString("lastName"));
		// The second post has only circleId, so its other getters return null rather than empty
		// text.
		assertNull(posts.get(1).getCircleTopic());
		assertNull(posts.get(1).getPraiseNum());
		try {
			// A JSON answer with no viewList key makes getBean throw JSONException.
			CircleJsonTool.getBean(new JSONObject("{}"));
			fail("a list answer without viewList");
		} catch (JSONException expected) {
		}
	}

	@Test
	public void timeAgoText() {
		String p = "yyyy-MM-dd HH:mm:ss";
		SimpleDateFormat f = new SimpleDateFormat(p);
		long now = System.currentTimeMillis();
		// Twenty seconds ago gives 刚刚, and five minutes and one second ago gives 5分钟前.
		assertEquals("刚刚", TimeUtils.formatDisplayTime(f.format(new Date(now - 20 * 1000L)), p));
		assertEquals("5分钟前", TimeUtils.formatDisplayTime(f.format(new Date(now - 5 * 60 * 1000L - 1000L)), p));
		Calendar y = Calendar.getInstance();
		// The previous day at 10:20, with the seconds taken from now, shows as 昨天 followed by the
		// hour and minute.
		y.add(Calendar.DAY_OF_YEAR, -1);
		y.set(Calendar.HOUR_OF_DAY, 10);
		y.set(Calendar.MINUTE, 20);
		assertEquals("昨天 10:20", TimeUtils.formatDisplayTime(f.format(y.getTime()), p));
		// An older time comes back as the input text, here in a pattern with no seconds.
		assertEquals("2020-03-04 10:20", TimeUtils.formatDisplayTime("2020-03-04 10:20", "yyyy-MM-dd HH:mm"));
		// Text that does not parse is returned unchanged.
		assertEquals("不是时间", TimeUtils.formatDisplayTime("不是时间", p));
	}
}
