/*
 * Checks the family JSON parsers and the four-box code view without going through the family
 * screens. json2bean for groups and for members turns a JSONArray into beans, leaving a field at
 * its default (null or 0) when the key is absent and returning null for the whole list when a
 * number field holds text. The second test hosts SecurityPasswordEditText in a bare Activity to
 * check that an overlong entry spills into the next box.
 */
package com.solreza.dev.controlSet.familyGroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.EditText;

import com.solreza.dev.R;
import com.solreza.dev.controlSet.familyGroup.bean.FamilygroupBean;
import com.solreza.dev.controlSet.familyGroup.bean.FamilymemberBean;
import com.solreza.dev.controlSet.familyGroup.logic.FamilygroupLogic;
import com.solreza.dev.controlSet.familyGroup.logic.FamilymemberLogic;
import com.solreza.dev.controlSet.familyGroup.logic.SecurityPasswordEditText;

import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The family JSON parsing (missing keys, a bad number) and the four-box join code entry. */
@RunWith(RobolectricTestRunner.class)
public class FamilyRulesTest {

	@Test
	public void parsingKeepsDefaultsForMissingKeysAndDropsAllOnABadNumber() throws Exception {
		List<FamilygroupBean> groups = FamilygroupLogic.json2bean(new JSONArray("[{\"familyGroupId\":\"g1\"},{\"familyGroupName\":\"李家\",\"memberLimit\":8}]"));
		assertEquals(2, groups.size());
		assertEquals("g1", groups.get(0).familyGroupId);
		assertNull(groups.get(0).familyGroupName);
		assertEquals(0, groups.get(0).memberLimit);
		assertEquals(8, groups.get(1).memberLimit);
		// A text memberLimit in the second element makes the whole call return null, even though
		// the first element is valid.
		assertNull(FamilygroupLogic.json2bean(new JSONArray("[{\"familyGroupId\":\"g1\"},{\"memberLimit\":\"many\"}]")));

		List<FamilymemberBean> members = FamilymemberLogic.json2bean(new JSONArray("[{\"memberId\":\"m1\",\"sequnceNum\":2}]"));
		assertEquals("m1", members.get(0).memberId);
		assertEquals(2, members.get(0).sequnceNum);
		assertNull(members.get(0).familyMemberStatusCode);
		assertNull(FamilymemberLogic.json2bean(new JSONArray("[{\"memberId\":\"m1\",\"sequnceNum\":\"x\"}]")));
	}

	@Test
	public void aSecondDigitTypedIntoABoxMovesOnToTheNextBox() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The view is built by hand and set as the content view, so its box ids can be found
		// through the host activity.
		SecurityPasswordEditText code = new SecurityPasswordEditText(host);
		host.setContentView(code);
		EditText one = host.findViewById(R.id.edit_one);
		one.requestFocus();
		// Setting two characters at once works like a fast second keypress: the first box keeps
		// the 1, the 2 moves on to the next box, and getInputnumber joins both.
		one.setText("12");
		assertEquals("1", one.getText().toString());
		assertEquals("2", ((EditText) host.findViewById(R.id.edit_two)).getText().toString());
		assertEquals("12", code.getInputnumber());
	}
}
