/*
 * Checks three text rules of the thread detail screen: FaceAnalysisUtil turning #[face/png/...]#
 * codes into image spans, MxgsaTagHandler making <mxgsa> text clickable during Html.fromHtml, and
 * DetailAdapter applying like answers from logicFinish to the clicked row's ReplyBean. Every test
 * works on the single plain activity built for its own test instance.
 */
package com.talrorel.detail.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.bssframe.R;
import com.talrorel.create.bean.ReplyBean;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The thread text's rules: face codes, the <mxgsa> tag, and a reply row's like answers. */
@RunWith(RobolectricTestRunner.class)
public class DetailLogicTest {

	/**
	 * JUnit makes a fresh instance for each test, so each test gets its own activity and its own
	 * toasts.
	 */
	private final Activity activity = Robolectric.setupActivity(Activity.class);

	@Test
	public void faceCodesBecomeImagesOnlyForFacesThatExist() {
		// Only f_static_001 names an existing face; the 999 code and the x.png code stay plain
		// text, which is why exactly one span is expected.
		String text = "好#[face/png/f_static_001.png]#啊#[face/png/f_static_999.png]##[face/png/x.png]#";
		Spanned sb = new FaceAnalysisUtil().handler(activity, new TextView(activity), text);
		ImageSpan[] spans = sb.getSpans(0, sb.length(), ImageSpan.class);
		assertEquals(text, sb.toString());
		assertEquals(1, spans.length);
		assertEquals(1, sb.getSpanStart(spans[0]));
		// The span starts at index 1, right after 好, and covers the whole code with both # marks:
		// that code is 29 characters long, so the span ends at 30.
		assertEquals(1 + "#[face/png/f_static_001.png]#".length(), sb.getSpanEnd(spans[0]));

		// getFace wraps a bare file name back into the same #[face/png/...]# form, carrying a
		// single image span.
		Spanned face = new FaceAnalysisUtil().getFace(activity, "f_static_002.png");
		assertEquals("#[face/png/f_static_002.png]#", face.toString());
		assertEquals(1, face.getSpans(0, face.length(), ImageSpan.class).length);
	}

	@Test
	public void mxgsaTextBecomesClickableAndShowsItself() {
		// The tag's own markup is dropped but its text stays in place; the <b> tag is left to
		// Html's own handling.
		Spanned s = Html.fromHtml("<p>看<mxgsa>这里</mxgsa>吧<b>好</b></p>", null,
				new MxgsaTagHandler(activity));
		ClickableSpan[] spans = s.getSpans(0, s.length(), ClickableSpan.class);
		assertEquals("看这里吧好", s.toString().trim());
		assertEquals(1, spans.length);
		assertEquals("这里", s.subSequence(s.getSpanStart(spans[0]), s.getSpanEnd(spans[0])).toString());
		// The click is made with a null view, and it still toasts the span's own text.
		spans[0].onClick(null);
		assertEquals("这里", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void likeAnswersChangeTheClickedRowOnly() throws Exception {
		ArrayList<ReplyBean> list = new ArrayList<ReplyBean>();
		// The empty name is expected to show as 佚名, and the location to show as 杭州.
		list.add(new ReplyBean(null, "p1", "", 3, "10:00", "第一条", false, "杭州市西湖区"));
		DetailAdapter adapter = new DetailAdapter(activity, list);
		View row = adapter.getView(0, null, new FrameLayout(activity));
		assertEquals("佚名", text(row, R.id.activity_bbs_reply_item_name));
		assertEquals("杭州", text(row, R.id.activity_bbs_reply_item_location_text));

		// The like image is clicked first, and the answer for position 0 then arrives through
		// logicFinish.
		row.findViewById(R.id.activity_bbs_reply_item_zanimage).performClick();
		// A string code "1" with 点赞成功 adds one like (3 → 4) and sets haszan.
		adapter.logicFinish(answer("1", "点赞成功"), 0);
		assertEquals(4, list.get(0).getZanNum());
		assertTrue(list.get(0).isHaszan());
		// A numeric code is not success.
		adapter.logicFinish(answer(1, "已取消点赞"), 0);
		assertEquals(4, list.get(0).getZanNum());
		// A string code "1" with 取消操作成功 removes one like again (4 → 3).
		adapter.logicFinish(answer("1", "取消操作成功"), 0);
		assertEquals(3, list.get(0).getZanNum());
		// A string code "1" with any other message leaves the count at 3 and toasts 操作失败.
		adapter.logicFinish(answer("1", "点赞太多"), 0);
		assertEquals(3, list.get(0).getZanNum());
		assertEquals("操作失败", ShadowToast.getTextOfLatestToast());

		list.set(0, new ReplyBean(null, "p2", "小王", 0, "11:00", "第二条", true, ""));
		// Passing the old row back as convertView checks that a reused row is refilled, and that
		// an empty location hides the location image.
		row = adapter.getView(0, row, new FrameLayout(activity));
		assertEquals("小王", text(row, R.id.activity_bbs_reply_item_name));
		assertEquals(View.GONE, row.findViewById(R.id.activity_bbs_reply_item_location_image).getVisibility());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Puts AICODE and reInfos under resultMap, the shape the answers passed to logicFinish take
	 * here.
	 */
	private static JSONObject answer(Object code, String reInfos) throws Exception {
		JSONObject m = new JSONObject().put("AICODE", code).put("reInfos", reInfos);
		return new JSONObject().put("resultMap", m);
	}
}
