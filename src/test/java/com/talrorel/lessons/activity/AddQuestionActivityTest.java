/*
 * Exercises the question form under Robolectric; every test first logs in through login, which
 * posts a device id and stores the returned user record with SetDataCommon.setUserBean. A question
 * is sent with the right title button and read back through list, which posts a viewList request
 * and waits for the reply. One test follows the path from the scan button through the course and
 * its questions screen to the form, then feeds two picked pictures back as the picker's result. It
 * checks the uploaded files and both question lists. Other tests check the form finishing with
 * result code 100 after a send, the empty-text toast and the 255-character cut.
 */
package com.talrorel.lessons.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.frame.logic.SetDataCommon;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.palmla.university.student.R;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import support.Screens;
import support.StandIn;

/** Asking a question as AnsproblemFragmentActivity opens the screen (its course and class extras). */
@RunWith(RobolectricTestRunner.class)
public class AddQuestionActivityTest {

	/**
	 * Question endpoint: list and AnsproblemFragmentActivityTest.askAsOther both post to it, with
	 * mAction viewList or add.
	 */
	static final String QA = "https://www.school.example/console/courseQa/courseqaMobile.do";

	/** Logs in as the app does: the stand-in's user record for this device, put into the BaseBean. */
	static void login() throws Exception {
		// StandIn.start comes before the login request so there is something to answer it;
		// AnsproblemFragmentActivityTest reuses this method in its own setup.
		StandIn.start();
		Map<String, String> form = new HashMap<String, String>();
		form.put("macId", "867530900000001");
		// A one-slot array lets the lambda, which may capture only effectively final locals, hand
		// the reply back to the test.
		JSONObject[] user = new JSONObject[1];
		JsonTools.getJsonInfo((ICallBack) (result, action) -> user[0] = (JSONObject) result,
				"https://www.school.example/console/baseInfo/userLoginN.do", form, 0);
		// getJsonInfo answers through its callback later, so the user record is read only after
		// the wait sees the slot filled.
		assertTrue(StandIn.idleUntil(() -> user[0] != null));
		// Makes this record the current user; the first test's userId check reads back the id of
		// the user stored here.
		SetDataCommon.setUserBean(user[0]);
	}

	/**
	 * Builds the form with the same four extras the questions screen passes, so a sent question
	 * carries course c100 and class k1.
	 */
	private AddQuestionActivity start() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddQuestionActivity.class);
		intent.putExtra("courseId", "c100");
		intent.putExtra("classId", "k1");
		intent.putExtra("className", "一班");
		intent.putExtra("courseName", "高等数学");
		return Robolectric.buildActivity(AddQuestionActivity.class, intent).setup().get();
	}

	@Before
	public void setUp() throws Exception {
		login();
	}

	@Test
	public void aQuestionWithoutPicturesIsAddedToTheCourseAndTheScreenReturns100() throws Exception {
		AddQuestionActivity activity = start();
		((EditText) activity.findViewById(R.id.edit_txt_content)).setText("期中考试考哪几章？");
		activity.findViewById(R.id.public_btn_right).performClick();
		// Sending waits on a reply; the screen finishing is the sign that the reply came back, and
		// only then is the result code worth reading.
		assertTrue(StandIn.idleUntil(activity::isFinishing));
		assertEquals(100, shadowOf(activity).getResultCode());

		Map<String, String> form = new HashMap<String, String>();
		form.put("courseId", "c100");
		form.put("question", "期中考试考哪几章？");
		// Filtering by course and by question text should return exactly the new question; a count
		// other than one means it was not stored, or was stored twice.
		JSONArray rows = list(QA, form);
		assertEquals(1, rows.length());
		assertEquals("2b9e61f0c3d84a7e8f1a5c6d7e8f9a10", rows.getJSONObject(0).getString("userId"));
		assertEquals("k1", rows.getJSONObject(0).getString("classId"));
	}

	private static JSONArray list(String url, Map<String, String> form) throws Exception {
		// Writes into the caller's map; each caller passes a fresh map, so this mAction does not
		// carry into a later request.
		form.put("mAction", "viewList");
		JSONObject[] page = new JSONObject[1];
		JsonTools.getJsonInfo((ICallBack) (result, action) -> page[0] = (JSONObject) result, url, form, 0);
		assertTrue(StandIn.idleUntil(() -> page[0] != null));
		// Returns only the reply's viewList array; if the key is absent, getJSONArray throws a
		// JSONException and the test fails.
		return page[0].getJSONArray("viewList");
	}

	/** Scan button → the course → 答疑 → 提问 with two pictures: both lists show the question under the asker's name with both pictures. */
	@Test
	public void picturesPickedInThePickerAreUploadedUnderTheNewQuestion() throws Exception {
		// Reaches the form the way a user does, so the extras come from the questions screen and
		// not from start.
		LessonDetailQueryActivity course = LessonDetailQueryActivityTest.fromTheScanButton();
		course.findViewById(R.id.lessondetail_ansproblem).performClick();
		AnsproblemFragmentActivity questions = Screens.next(course);
		questions.findViewById(R.id.public_btn_right).performClick();
		// Peeked, not taken, so Screens.next can still open the form; the intent is kept to replay
		// the form's result to the questions screen later.
		Intent ask = shadowOf(questions).peekNextStartedActivity();
		AddQuestionActivity activity = Screens.next(questions);
		ViewGroup tiles = (ViewGroup) activity.findViewById(R.id.layout_image_commit);
		((ViewGroup) tiles.getChildAt(0)).getChildAt(0).performClick();
		// Tapping the add tile starts the picker for a result; its intent is needed to deliver the
		// result below.
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(PhotoSelectorActivity.class.getName(), pick.getComponent().getClassName());

		ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
		for (String name : new String[] {"board.jpg", "notes.jpg"}) {
			// Writes small files in the cache directory so each picked path exists on disk when
			// the form uploads it.
			File f = new File(activity.getCacheDir(), name);
			Files.write(f.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
			photos.add(new PhotoModel(f.getPath()));
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("photos", photos);
		// Hands the photos list back under the photos key as the picker's OK result, and the form
		// turns each entry into a tile.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtras(bundle));
		// the two pictures and the add tile
		assertEquals(3, ((ViewGroup) tiles.getChildAt(0)).getChildCount());

		((EditText) activity.findViewById(R.id.edit_txt_content)).setText("黑板上这道题怎么做？");
		activity.findViewById(R.id.public_btn_right).performClick();
		assertTrue(StandIn.idleUntil(activity::isFinishing));
		assertEquals(100, shadowOf(activity).getResultCode());

		Map<String, String> form = new HashMap<String, String>();
		form.put("question", "黑板上这道题怎么做？");
		// The question text alone finds the new entry; its qaId is the entityId under which the
		// uploads are filed.
		String qaId = list(QA, form).getJSONObject(0).getString("qaId");
		form = new HashMap<String, String>();
		form.put("entityId", qaId);
		// Upload records are listed by entityId from their own endpoint, through the same list
		// helper.
		JSONArray files = list("https://www.campus-app.example/console/eupload/euploadfileMobile.do", form);
		assertEquals(2, files.length());
		// the first picture is the question's logo; each went up as a file
		assertEquals("Y", files.getJSONObject(0).getString("deal4Logo"));
		assertFalse(files.getJSONObject(1).has("deal4Logo"));
		assertTrue(files.getJSONObject(1).getString("filePath").endsWith(".jpg"));
		// Replays result 100 to the questions screen, which makes both lists reload with the new
		// question.
		shadowOf(questions).receiveResult(ask, 100, ask);
		ViewPager pager = (ViewPager) questions.findViewById(R.id.view_pager);
		for (int i = 0; i < 2; i++) {
			// instantiateItem returns the fragment the pager already holds for the page, so the
			// all page and the user's page are checked the same way.
			ListView list = (ListView) ((Fragment) pager.getAdapter().instantiateItem(pager, i)).getView().findViewById(R.id.ansproblem_Listview);
			// three questions and the load-more footer
			assertTrue(StandIn.idleUntil(() -> list.getCount() == 3 + 1));
			// Row 0 holds the newest question, so the one just sent is expected first in both
			// lists, with its two pictures.
			View row = list.getAdapter().getView(0, null, list);
			assertEquals("黑板上这道题怎么做？", ((TextView) row.findViewById(R.id.txt_description_content)).getText().toString());
			assertEquals("王芳", ((TextView) row.findViewById(R.id.txt_user_name)).getText().toString());
			assertEquals(2, ((ViewGroup) row.findViewById(R.id.layout_iamge_show)).getChildCount());
		}
	}

	@Test
	public void emptyTextIsNotSentAndTextIsCutAt255() throws Exception {
		AddQuestionActivity activity = start();
		// A send with no text must show the prompt toast and keep the screen open.
		activity.findViewById(R.id.public_btn_right).performClick();
		// A fixed wait, since no screen finishing signals that the toast is up.
		StandIn.idle(500);
		assertEquals("请输入内容...", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		EditText text = (EditText) activity.findViewById(R.id.edit_txt_content);
		// A 300-character string of one repeated character: the field keeps 255 of them, and the
		// length counter becomes visible.
		text.setText(new String(new char[300]).replace('\0', '题'));
		assertEquals(255, text.getText().length());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_text_lenth).getVisibility());
	}
}
