package fay.frame.tools;

/**
 * The app's log: messages to standard output, errors to standard error.
 */
public class Debug {

	public static void out(Object msg) {
		System.out.println(msg);
	}

	public static void outErr(Object msg) {
		System.err.println(msg);
	}
}
