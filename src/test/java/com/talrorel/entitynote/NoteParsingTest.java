/*
 * Calls the static json2bean parsers of EntitynoteLogic and EvaluationIndexLogic directly, with no
 * screen involved. A key that is missing gives null or 0 in the bean. An element that fails to
 * parse makes the note parser return an empty list and the evaluation parser return null.
 */
package com.talrorel.entitynote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talrorel.entitynote.bean.EntitynoteBean;
import com.talrorel.entitynote.logic.EntitynoteLogic;
import com.talrorel.mycoursemodule.bean.EvaluationIndexBean;
import com.talrorel.mycoursemodule.bean.EvaluationIndexLogic;

import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The note and evaluation lists' parsing: missing keys, a note's first picture, a malformed element. */
@RunWith(RobolectricTestRunner.class)
public class NoteParsingTest {

	@Test
	public void notesKeepTheirFirstPictureAndSkipMissingKeys() throws Exception {
		// The second note gives entityImageInfos as the string "[]" rather than an array, and that
		// leaves filePath null without failing the list.
		List<EntitynoteBean> notes = EntitynoteLogic.json2bean(new JSONArray("[{\"noteId\":\"n1\",\"content\":\"a\","
				+ "\"entityImageInfos\":[{\"filePathFull\":\"https://x.example/1.png\"},{\"filePathFull\":\"https://x.example/2.png\"}]},"
				+ "{\"noteId\":\"n2\",\"entityImageInfos\":\"[]\"}]"));
		assertEquals(2, notes.size());
		// Of the two pictures, only the first one's filePathFull is kept.
		assertEquals("https://x.example/1.png", notes.get(0).filePath);
		assertNull(notes.get(1).filePath);
		assertNull(notes.get(1).content);
		// A missing sequnceNum reads as 0, and a missing content as null.
		assertEquals(0, notes.get(1).sequnceNum);
		// A note whose sequence number is no number drops the whole list.
		assertTrue(EntitynoteLogic.json2bean(new JSONArray("[{\"noteId\":\"n1\"},{\"sequnceNum\":\"x\"}]")).isEmpty());
	}

	@Test
	public void evaluationsLeaveMissingKeysNullAndFailWhole() throws Exception {
		// evaluateValue stays the string "4", and the empty object parses into a bean whose fields
		// are all null.
		List<EvaluationIndexBean> list = EvaluationIndexLogic.json2bean(new JSONArray("[{\"content\":\"好\",\"evaluateValue\":\"4\"},{}]"));
		assertEquals(2, list.size());
		assertEquals("4", list.get(0).evaluateValue);
		assertNull(list.get(1).userName);
		// The bare number 3 is no object, so the whole call returns null and even the good first
		// element is lost.
		assertNull(EvaluationIndexLogic.json2bean(new JSONArray("[{\"content\":\"好\"},3]")));
	}
}
