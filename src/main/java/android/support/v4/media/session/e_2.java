package android.support.v4.media.session;

import app.ads.ResultCallback;

/**
 * App code under a shrunk name (not part of the media-session support library): string-building
 * outlines, and a result callback whose kind 19 takes the outcome of a profile field post that
 * nobody waits for.
 */
public final class e_2 implements ResultCallback {
	private final int kind;

	public e_2(int kind) {
		this.kind = kind;
	}

	@Override
	public void onResult(int resultCode, Object result) {
		// Kind 19: the "ii" (invite id) post is fire-and-forget.
	}

	/** Appends a, b and c. */
	public static void n(StringBuilder sb, String a, String b, String c) {
		sb.append(a);
		sb.append(b);
		sb.append(c);
	}

	/** Appends a, b, c and d. */
	public static void o(StringBuilder sb, String a, String b, String c, String d) {
		sb.append(a);
		sb.append(b);
		sb.append(c);
		sb.append(d);
	}
}
