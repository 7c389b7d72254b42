package com.solreza.dev.controlSet.sysMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solreza.dev.R;
import com.solreza.dev.controlSet.Users;
import com.solreza.dev.controlSet.sysMessage.activity.SystemmessageQueryActivity;
import com.solreza.dev.controlSet.sysMessage.bean.SystemmessageBean;
import com.solreza.dev.controlSet.sysMessage.logic.SystemmessageLogic;

import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.StandIn;

/** System messages: one message as the list opens it, and the JSON-to-bean rule. */
@RunWith(RobolectricTestRunner.class)
public class SystemmessageTest {

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		Users.login();
	}

	@Test
	public void queryShowsTheMessageTheListPassesById() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SystemmessageQueryActivity.class)
				.putExtra("messageId", "m2");
		SystemmessageQueryActivity a = Robolectric.buildActivity(SystemmessageQueryActivity.class, intent).setup().get();
		TextView title = a.findViewById(R.id.view_text_messageTitle);
		assertTrue(StandIn.idleUntil(() -> title.getText().length() > 0));
		assertEquals("您的订单已发货", title.getText().toString());
		assertEquals("2026-12-12 14:30:00", ((TextView) a.findViewById(R.id.view_text_sendDtStr)).getText().toString());
		assertEquals(R.drawable.switch_on, shadowOf(((ImageView) a.findViewById(R.id.view_imgae_isRead)).getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, a.findViewById(R.id.layout_no_data).getVisibility());
	}

	@Test
	public void queryShowsNoDataForAnUnknownMessage() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SystemmessageQueryActivity.class)
				.putExtra("entityId", "gone");
		SystemmessageQueryActivity a = Robolectric.buildActivity(SystemmessageQueryActivity.class, intent).setup().get();
		assertTrue(StandIn.idleUntil(() -> a.findViewById(R.id.layout_no_data).getVisibility() == View.VISIBLE));
	}

	@Test
	public void json2beanLeavesMissingKeysNullAndDropsAListWithANonObject() throws Exception {
		List<SystemmessageBean> l = SystemmessageLogic.json2bean(new JSONArray("[{\"messageId\":\"a\",\"isRead\":\"Y\"},{}]"));
		assertEquals(2, l.size());
		assertEquals("Y", l.get(0).isRead);
		assertNull(l.get(0).messageTitle);
		assertNull(l.get(1).messageId);
		assertNull(SystemmessageLogic.json2bean(new JSONArray("[{\"messageId\":\"a\"},\"text\"]")));
	}
}
