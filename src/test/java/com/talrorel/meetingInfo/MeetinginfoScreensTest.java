/*
 * Drives the meeting screens under Robolectric against the data MeetingsData holds after StandIn
 * starts and the user logs in. The tests cover the index list: deleting by long press, refreshing
 * and opening a row. They also cover the reply count on a meeting and how it grows when a reply is
 * written, searching by status and topic, and the detail screen's QR code, share and editor.
 * Adding a meeting is checked with its chosen count, time, status and photo. Screens are built
 * from the intents the previous screen started, or taken with Screens.next. Stored results are
 * checked by querying the meeting records through stored(), and uploads through MeetingsData.list.
 */
package com.talrorel.meetingInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.palmla.university.student.R;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;
import com.solreza.dev.controlSet.events.activity.ReplyinfoIndexActivity;
import com.solreza.dev.controlSet.setting.BarcodeShowActivity;
import com.talrorel.meetingInfo.activity.MeetinginfoAddActivity;
import com.talrorel.meetingInfo.activity.MeetinginfoIndexActivity;
import com.talrorel.meetingInfo.activity.MeetinginfoQueryActivity;
import com.talrorel.meetingInfo.activity.MeetinginfoSearchActivity;
import com.talrorel.meetingInfo.activity.MeetinginfoUpdateActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import support.MeetingsData;
import support.Screens;
import support.StandIn;

/** The meetings: the list, searching it, one meeting, adding and changing one, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MeetinginfoScreensTest {

	/**
	 * Meeting service address; stored() queries the records MeetingsData keeps under it.
	 */
	static final String URL = "https://www.campus-portal.example/console/meetingInfo/meetinginfoMobile.do";
	/**
	 * The meeting the tests delete, open, reply to and edit; it is the second row of a fresh list.
	 */
	static final String CLASS_MEETING = "c3d5e7f9a1b34c6d8e0f2a4b6c8d0e01";

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		MeetingsData.login();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The stand-in's meeting records with the given fields. */
	private static JSONArray stored(String field, String value) {
		Map<String, String> q = new HashMap<String, String>();
		q.put(field, value);
		try {
			return ((JSONObject) MeetingsData.list(URL, q)).getJSONArray("viewList");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Waits until the adapter holds the given number of meetings plus one footer; for example,
	 * rows 2 waits for a count of 3. It then idles once more before returning, so callers read
	 * child rows with getChildAt.
	 */
	private static ListView listOf(MeetinginfoIndexActivity index, int rows) throws Exception {
		ListView list = index.findViewById(R.id.meetinginfo_index_listview);
		// The footer row counts too.
		assertTrue(StandIn.idleUntil(() -> list.getAdapter().getCount() == rows + 1));
		StandIn.idle(100);
		return list;
	}

	@Test
	public void theListShowsTheUsersMeetingsDeletesOneOnALongPressAndOpensOne() throws Exception {
		MeetinginfoIndexActivity index = Robolectric.buildActivity(MeetinginfoIndexActivity.class).setup().get();
		// The logged-in user starts with two meetings, with 开题 before 班委.
		ListView list = listOf(index, 2);
		assertEquals("毕业设计开题报告会", text(list.getChildAt(0), R.id.meetingTopic));
		assertEquals("新学期班委会议", text(list.getChildAt(1), R.id.meetingTopic));

		// A long press on row 1, CLASS_MEETING, opens a confirm dialog, and its right button
		// confirms the delete.
		index.onItemLongClick(list, list.getChildAt(1), 1, 1);
		ShadowDialog.getLatestDialog().findViewById(com.bottom.frame.R.id.public_dialog_right).performClick();
		// The count falls from 3 to 2 as soon as the delete is confirmed, so the row leaves the
		// adapter before the record is gone from storage.
		assertEquals(2, list.getAdapter().getCount());
		// Storage is polled until a query for the deleted id returns no records.
		assertTrue(StandIn.idleUntil(() -> stored("meetingId", CLASS_MEETING).length() == 0));

		// A refresh lists what is left, with its status name (the codes came with a second request).
		index.refresh();
		// Two children are one meeting row plus the footer, and the status text waits for the
		// second request's codes.
		assertTrue(StandIn.idleUntil(() -> list.getChildCount() == 2
				&& "筹备中".equals(text(list.getChildAt(0), R.id.meetingStatusCode))));
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent open = shadowOf(index).getNextStartedActivity();
		assertEquals(MeetinginfoQueryActivity.class.getName(), open.getComponent().getClassName());
		// The remaining meeting's id travels to the detail screen as the "meetingId" extra.
		assertEquals("c3d5e7f9a1b34c6d8e0f2a4b6c8d0e02", open.getStringExtra("meetingId"));
	}

	@Test
	public void aReplyWrittenFromAMeetingIsCountedWhenTheMeetingIsOpenedAgain() throws Exception {
		MeetinginfoIndexActivity index = Robolectric.buildActivity(MeetinginfoIndexActivity.class).setup().get();
		ListView list = listOf(index, 2);
		list.performItemClick(list.getChildAt(1), 1, 1);
		MeetinginfoQueryActivity query = Screens.next(index);
		View root = query.getWindow().getDecorView();
		// The title bar's right text shows the meeting's reply count, 3 at first.
		assertTrue(StandIn.idleUntil(() -> "3".equals(text(root, com.bottom.frame.R.id.public_right))));
		query.findViewById(R.id.bottom_reviews).performClick();
		ReplyinfoIndexActivity replies = Screens.next(query);
		ListView written = replies.findViewById(R.id.replyinfo_index_listview);
		// The reply list is waited for until it holds the three existing replies.
		assertTrue(StandIn.idleUntil(() -> written.getAdapter() != null && written.getAdapter().getCount() == 3));
		replies.findViewById(R.id.bottom_writestr).performClick();
		((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.sign_et)).setText("我来记录会议纪要。");
		ShadowDialog.getLatestDialog().findViewById(R.id.sign_define).performClick();
		// The reply is sent asynchronously; the 点评成功 toast shows that it was accepted.
		assertTrue(StandIn.idleUntil(() -> "点评成功".equals(ShadowToast.getTextOfLatestToast())));
		// Listed again, hers comes first under her name.
		assertTrue(StandIn.idleUntil(() -> written.getAdapter().getCount() == 4));
		// A fresh view for position 0 is built directly, so its text does not depend on the list's
		// layout.
		View mine = written.getAdapter().getView(0, null, written);
		assertEquals("我来记录会议纪要。", text(mine, R.id.content));
		assertEquals("王芳", text(mine, R.id.userName));

		// The meeting is opened again from the index as a new detail screen, and its counter is
		// expected to read 4 this time.
		list.performItemClick(list.getChildAt(1), 1, 1);
		MeetinginfoQueryActivity again = Screens.next(index);
		assertTrue(StandIn.idleUntil(() -> "4".equals(text(again.getWindow().getDecorView(), com.bottom.frame.R.id.public_right))));
	}

	@Test
	public void searchingByTopicAndStatusListsTheMatchingMeetings() throws Exception {
		MeetinginfoSearchActivity search = Robolectric.buildActivity(MeetinginfoSearchActivity.class).setup().get();
		LinearLayout statuses = search.findViewById(R.id.edit_search_meetingStatusCode);
		// The status options arrive asynchronously as a single line of three views.
		assertTrue(StandIn.idleUntil(() -> statuses.getChildCount() == 1));
		LinearLayout line = (LinearLayout) statuses.getChildAt(0);
		assertEquals(3, line.getChildCount());
		// The first status option is chosen; together with the topic text "开题", it narrows the
		// search.
		line.getChildAt(0).performClick();
		((TextView) search.findViewById(R.id.edit_search_meetingTopic)).setText("开题");
		search.findViewById(R.id.search_but).performClick();
		Intent found = shadowOf(search).getNextStartedActivity();
		assertEquals(MeetinginfoIndexActivity.class.getName(), found.getComponent().getClassName());
		// The search passes its criteria in the intent, so building the index from that intent
		// runs the filtered query.
		MeetinginfoIndexActivity index = Robolectric.buildActivity(MeetinginfoIndexActivity.class, found).setup().get();
		// One matching meeting plus the footer.
		ListView list = listOf(index, 1);
		assertEquals("毕业设计开题报告会", text(list.getChildAt(0), R.id.meetingTopic));
	}

	@Test
	public void oneMeetingShowsItsDetailsSharesAndOpensItsQrCodeAndTheEditorWhichSavesTheChange() throws Exception {
		MeetinginfoQueryActivity query = Robolectric.buildActivity(MeetinginfoQueryActivity.class,
				new Intent().putExtra("meetingId", CLASS_MEETING)).setup().get();
		View root = query.getWindow().getDecorView();
		assertTrue(StandIn.idleUntil(() -> "新学期班委会议".equals(text(root, R.id.view_text_meetingTopic))));
		assertEquals("2026-09-03 14:00", text(root, R.id.view_text_meetingBeginDtStr));
		assertEquals("12", text(root, R.id.view_text_participantsNum));
		assertEquals("人", text(root, R.id.view_text_participantsNum_unit));
		// The title bar's right text carries the reply count here as well.
		assertEquals("3", text(root, com.bottom.frame.R.id.public_right));
		// The device's position is not known here, so the place shows without a distance.
		assertEquals("教学楼A201", text(root, R.id.view_text_localGps));

		query.findViewById(R.id.view_image_qrcodeScan).performClick();
		Intent qr = shadowOf(query).getNextStartedActivity();
		assertEquals(BarcodeShowActivity.class.getName(), qr.getComponent().getClassName());
		// The QR screen receives the meeting's sign-in address as the "qrcode" extra.
		assertEquals("https://www.campus-portal.example/meeting/sign/c3d5e7f9", qr.getStringExtra("qrcode"));

		query.findViewById(R.id.bottom_share).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		StandIn.idle(100);
		List<Platform.ShareParams> shared = ShareSDK.getPlatform(query, Wechat.NAME).getShared();
		// The Wechat platform's list of shares is read from its end, so the newest share's title
		// has to be the meeting topic.
		assertEquals("新学期班委会议", shared.get(shared.size() - 1).getTitle());

		query.findViewById(R.id.choose_this).performClick();
		Intent edit = shadowOf(query).getNextStartedActivity();
		assertEquals(MeetinginfoUpdateActivity.class.getName(), edit.getComponent().getClassName());
		MeetinginfoUpdateActivity update = Robolectric.buildActivity(MeetinginfoUpdateActivity.class, edit).setup().get();
		assertEquals("新学期班委会议", text(update.getWindow().getDecorView(), R.id.edit_meetingTopic));
		// The content is compared after trim, so whitespace around the editor's text does not
		// matter.
		assertEquals("讨论本学期的班级活动安排。", text(update.getWindow().getDecorView(), R.id.edit_contentStr).trim());
		((TextView) update.findViewById(R.id.edit_meetingTopic)).setText("新学期班委会议（改期）");
		update.findViewById(R.id.submit_but).performClick();
		assertTrue(StandIn.idleUntil(update::isFinishing));
		// The edited record is read back by id. Only the topic changed; the time, isOpening "Y"
		// and status "done" keep their stored values.
		JSONObject changed = stored("meetingId", CLASS_MEETING).getJSONObject(0);
		assertEquals("新学期班委会议（改期）", changed.getString("meetingTopic"));
		assertEquals("2026-09-03 14:00", changed.getString("meetingBeginDtStr"));
		// what the editor did not touch keeps its stored value
		assertEquals("Y", changed.getString("isOpening"));
		assertEquals("done", changed.getString("meetingStatusCode"));
	}

	@Test
	public void addingAMeetingSendsItsFormWithTheChosenTimeAndStatusAndUploadsItsPhoto() throws Exception {
		MeetinginfoIndexActivity index = Robolectric.buildActivity(MeetinginfoIndexActivity.class).setup().get();
		// The right button of the index title bar starts the add screen.
		index.findViewById(com.bottom.frame.R.id.public_btn_right).performClick();
		Intent open = shadowOf(index).getNextStartedActivity();
		MeetinginfoAddActivity add = Robolectric.buildActivity(MeetinginfoAddActivity.class, open).setup().get();
		LinearLayout statuses = add.findViewById(R.id.edit_meetingStatusCode);
		// The status options load asynchronously. Child 1 of the line is chosen, and it is stored
		// as "doing" below.
		assertTrue(StandIn.idleUntil(() -> statuses.getChildCount() == 1));
		((LinearLayout) statuses.getChildAt(0)).getChildAt(1).performClick();
		((TextView) add.findViewById(R.id.edit_meetingTopic)).setText("社团招新说明会");
		// an emptied count counts from 0
		((TextView) add.findViewById(R.id.edit_participantsNum)).setText("");
		// Starting from the emptied field, two increments and one decrement give 0 + 1 + 1 - 1 =
		// 1, the participantsNum stored as "1".
		add.findViewById(R.id.but_add_participantsNum).performClick();
		add.findViewById(R.id.but_add_participantsNum).performClick();
		add.findViewById(R.id.but_del_participantsNum).performClick();

		add.findViewById(R.id.but_meetingBeginDtStr).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		// Next year keeps the chosen date in the future whatever the date of the run. A month
		// picker value of 3 shows as "-03-", so the pickers hold calendar values.
		int next = Calendar.getInstance().get(Calendar.YEAR) + 1;
		((NumberPicker) picker.findViewById(R.id.date_selector_year)).setValue(next);
		((NumberPicker) picker.findViewById(R.id.date_selector_month)).setValue(3);
		((NumberPicker) picker.findViewById(R.id.date_selector_day)).setValue(5);
		((NumberPicker) picker.findViewById(R.id.date_selector_hour)).setValue(19);
		((NumberPicker) picker.findViewById(R.id.date_selector_minute)).setValue(30);
		picker.findViewById(R.id.date_selector_save).performClick();
		// The field shows the chosen time as year-month-day hour:minute with zero padding, for
		// example "-03-05 19:30".
		assertEquals(next + "-03-05 19:30", text(add.getWindow().getDecorView(), R.id.edit_meetingBeginDtStr));

		// The add tile opens the photo picker; one photo comes back and takes the first tile.
		LinearLayout photos = add.findViewById(R.id.edit_images_layout);
		((LinearLayout) photos.getChildAt(0)).getChildAt(0).performClick();
		Intent pick = shadowOf(add).getNextStartedActivity();
		assertEquals(PhotoSelectorActivity.class.getName(), pick.getComponent().getClassName());
		File photo = new File(add.getCacheDir(), "hall.jpg");
		// A small file is written to the cache directory so that the picker result points at a
		// real path.
		Files.write(photo.toPath(), new byte[] { (byte) 0xFF, (byte) 0xD8, 1, 2, 3 });
		ArrayList<PhotoModel> chosen = new ArrayList<PhotoModel>();
		chosen.add(new PhotoModel(photo.getPath()));
		// The picker's answer is a RESULT_OK intent whose "photos" extra lists the chosen
		// PhotoModel.
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("photos", chosen));
		// The first line of tiles now holds two children instead of one.
		assertEquals(2, ((LinearLayout) photos.getChildAt(0)).getChildCount());

		add.findViewById(R.id.submit_but).performClick();
		// The screen closes once the meeting is stored and its photo uploaded.
		assertTrue(StandIn.idleUntil(add::isFinishing));
		// The new meeting is found by its topic, since its id is not known to the test.
		JSONObject added = stored("meetingTopic", "社团招新说明会").getJSONObject(0);
		assertEquals(next + "-03-05 19:30", added.getString("meetingBeginDtStr"));
		assertEquals("1", added.getString("participantsNum"));
		assertEquals("doing", added.getString("meetingStatusCode"));
		// The form never set isOpening, and the record stores "N".
		assertEquals("N", added.getString("isOpening"));
		assertEquals(MeetingsData.USER, added.getString("userId"));
		Map<String, String> q = new HashMap<String, String>();
		// An upload query with an empty map returns every upload, and exactly one shows the photo
		// was sent once.
		JSONObject uploads = (JSONObject) MeetingsData.list("https://www.campus-app.example/console/eupload/euploadfileMobile.do", q);
		assertEquals(1, uploads.getJSONArray("viewList").length());

		// Listed again, the new meeting comes first with its date (a day after today is no 今天).
		index.refresh();
		// The refreshed list holds three meetings plus the footer.
		ListView list = listOf(index, 3);
		assertEquals("社团招新说明会", text(list.getChildAt(0), R.id.meetingTopic));
		assertEquals(next + "-03-05 19:30", text(list.getChildAt(0), R.id.meetingBeginDtStr));
	}
}
