package fay.frame.ui;

import android.app.Activity;
import android.content.Context;

/**
 * Short UI helpers: a toast, and the enter/exit animation of the screen just started.
 */
public class U {

	public static void Toast(Context context, String text) {
		Toast(context, text, android.widget.Toast.LENGTH_SHORT);
	}

	public static void Toast(Context context, String text, int duration) {
		android.widget.Toast.makeText(context, text, duration).show();
	}

	public static void Activity_Anim(Activity activity, int enterAnim, int exitAnim) {
		activity.overridePendingTransition(enterAnim, exitAnim);
	}
}
