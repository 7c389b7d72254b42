package com.frame.util.uploadImg;

import java.util.UUID;

/**
 * Unique names for uploaded files.
 */
public class SequenceUUID {

	/** A random UUID without its dashes, 32 hex digits. */
	public static String getSequence() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
