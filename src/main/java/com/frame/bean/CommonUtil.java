package com.frame.bean;

/**
 * Values the whole app shares: the version sent with each request, and the request codes of the
 * pickers that screens start for a result.
 */
public class CommonUtil {

	/** The app version that every request carries as acversion. */
	public static String acversion = "1.0";

	/** A place chosen on the map (also the result code of the city and map pickers). */
	public static final int CHOOSE_MAP_INT = 100;
	/** A photo taken with the camera. */
	public static final int CHOOSE_CAMERA_INT = 101;
	/** Pictures chosen from the gallery. */
	public static final int CHOOSE_IMAGE_INT = 102;
	/** A code scanned. */
	public static final int CHOOSE_SCAN_INT = 103;
	/** A code typed in. */
	public static final int CHOOSE_EDITQR_INT = 104;
	/** A video chosen. */
	public static final int CHOOSE_VIDEO_INT = 105;
	/** A sound recording chosen. */
	public static final int CHOOSE_VOICE_INT = 106;
	/** A delivery address chosen (the result code of the address screens). */
	public static final int CHOOSE_ADDRESS_INT = 107;
	/** A file chosen. */
	public static final int CHOOSE_FILE_INT = 108;
}
