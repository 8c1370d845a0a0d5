package androidx.concurrent.futures;

/**
 * App code under a shrunk name (not part of androidx concurrent-futures): string-joining
 * outlines.
 */
public final class a_2 {
	private a_2() {
	}

	/** a followed by b. */
	public static String p(String a, String b) {
		return a + b;
	}

	/** b followed by the number a. */
	public static String m(int a, String b) {
		return b + a;
	}

	/** a, b and c joined. */
	public static String q(String a, String b, String c) {
		return a + b + c;
	}
}
