package com.frame.util;

import java.util.zip.CRC32;

/**
 * Text helpers shared by the screens.
 */
public class StringUtil {

	/** The user's IM and address-book id: the CRC32 of the subject id, as a decimal number. */
	public static String getCRC32UserID(String userId) {
		CRC32 crc32 = new CRC32();
		crc32.update((userId == null ? "" : userId).getBytes());
		return String.valueOf(crc32.getValue());
	}
}
