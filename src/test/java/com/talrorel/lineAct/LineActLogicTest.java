/*
 * Calls the json2bean parsers of five online-activity modules directly on hand-written JSONArray
 * input, with no screen involved. Four of them, for info, plans, exchange posts and discussion
 * answers, behave alike: one bean per object, absent keys left null or zero, and a null result for
 * the whole list when any element cannot be read. That happens with a non-object element, a count
 * that is not numeric, or a nested object missing a key the parser reads. ExamLogic differs: an
 * incomplete option stops parsing, and the questions already read are returned.
 */
package com.talrorel.lineAct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.talrorel.lineAct.actPlan.bean.ActivityplansBean;
import com.talrorel.lineAct.actPlan.logic.ActivityplansLogic;
import com.talrorel.lineAct.activityInfo.bean.ActivityinfoBean;
import com.talrorel.lineAct.activityInfo.logic.ActivityinfoLogic;
import com.talrorel.lineAct.activityResource.bean.ActivityexchangeBean;
import com.talrorel.lineAct.activityResource.logic.ActivityexchangeLogic;
import com.talrorel.lineAct.exam.bean.ExamBean;
import com.talrorel.lineAct.exam.logic.ExamLogic;
import com.talrorel.lineAct.topicdiscussion.bean.DiscussionBean;
import com.talrorel.lineAct.topicdiscussion.logic.TopicDiscussionLogic;

import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How the online-activity parsers treat missing keys and malformed entries. */
@RunWith(RobolectricTestRunner.class)
public class LineActLogicTest {

	@Test
	public void missingKeysLeaveFieldsEmptyButABrokenEntryDropsTheWholeList() throws Exception {
		// The empty object still yields a bean, so two elements give two beans.
		List<ActivityinfoBean> infos = ActivityinfoLogic.json2bean(new JSONArray("[{\"topic\":\"越野\"},{}]"));
		assertEquals(2, infos.size());
		assertNull(infos.get(1).topic);
		// The second element is the number 1, not an object, so the result is null rather than a
		// one-item list.
		assertNull(ActivityinfoLogic.json2bean(new JSONArray("[{\"topic\":\"越野\"},1]")));

		// The count arrives as the string "30" and is parsed to the int 30.
		List<ActivityplansBean> plans = ActivityplansLogic.json2bean(new JSONArray("[{\"planTheme\":\"签到\",\"requestedUserNum\":\"30\"}]"));
		assertEquals(30, plans.get(0).requestedUserNum);
		// A count that is not a number loses every plan.
		assertNull(ActivityplansLogic.json2bean(new JSONArray("[{\"planTheme\":\"签到\"},{\"realUserNum\":\"很多\"}]")));

		// An author without a head picture, or a picture without its full path, loses every post.
		assertEquals(1, ActivityexchangeLogic.json2bean(new JSONArray("[{\"content\":\"好\",\"userInfo\":{\"headPicture\":\"\"}}]")).size());
		// Without a headPicture key the parse fails, while the case above shows that an empty
		// headPicture string is enough to pass.
		assertNull(ActivityexchangeLogic.json2bean(new JSONArray("[{\"content\":\"好\",\"userInfo\":{}}]")));
		assertNull(ActivityexchangeLogic.json2bean(new JSONArray("[{\"entityImageInfos\":[{\"title\":\"图\"}]}]")));

		List<DiscussionBean> answers = TopicDiscussionLogic.json2bean(new JSONArray("[{\"content\":\"观点\",\"userInfo\":{\"lastName\":\"王\"}}]"));
		// The nested userInfo object is kept as its raw JSON text, not split into fields.
		assertEquals("{\"lastName\":\"王\"}", answers.get(0).userInfo);
		// A string element among objects makes the whole result null.
		assertNull(TopicDiscussionLogic.json2bean(new JSONArray("[{\"content\":\"观点\"},\"x\"]")));
	}

	@Test
	public void aQuestionWithAnIncompleteOptionEndsTheQuestionList() throws Exception {
		// A complete option carries all four keys; the third question's option below has only
		// optionId.
		String option = "{\"optionId\":\"a\",\"optionContent\":\"甲\",\"isAnswer\":\"Y\",\"optionImg\":\"\"}";
		List<ExamBean> questions = ExamLogic.json2bean(new JSONArray("[{\"qastoreType\":\"单选题\",\"optionList\":[" + option + "]},"
				+ "{\"qastoreType\":\"简答题\"},"
				+ "{\"qastoreType\":\"单选题\",\"optionList\":[{\"optionId\":\"b\"}]},"
				+ "{\"qastoreType\":\"简答题\"}]"));
		// Four questions go in and two come out. The third question's incomplete option ends the
		// list, so the fourth is dropped too, although it is well formed.
		assertEquals(2, questions.size());
		assertEquals("甲", questions.get(0).list.get(0).optionContent);
		// A short-answer question without an optionList gets subjectPoint 0 and an empty, non-null
		// option list.
		assertEquals(0, questions.get(1).subjectPoint);
		assertEquals(0, questions.get(1).list.size());
	}
}
