package strings;

import android.content.ClipData;
import android.net.Uri;

/**
 * String-building outlines shared by the app (one class for the names the shrunk build gave
 * them), and a small merged callback: kind 2 tests a pasted clip item for a content URI, kind 16
 * takes a report result that nobody waits for.
 */
public class ConcatBuilder implements androidx.core.util.Predicate<ClipData.Item>, app.ads.ResultCallback {
	private final int kind;

	public ConcatBuilder(int kind) {
		this.kind = kind;
	}

	/** Kind 2: a clip item is taken when it carries a URI. */
	@Override
	public boolean test(ClipData.Item item) {
		return item.getUri() != null;
	}

	/** Kind 16: the result of a fire-and-forget report is not used. */
	@Override
	public void onResult(int resultCode, Object result) {
	}

	/** Appends a and b to sb and returns the whole text. */
	public static String concat(StringBuilder sb, String a, String b) {
		sb.append(a);
		sb.append(b);
		return sb.toString();
	}

	public static String concat(String text, Uri uri) {
		return text + uri;
	}

	public static String appendToString(StringBuilder sb, String a, String b) {
		return concat(sb, a, b);
	}

	public static String prependBuilder(StringBuilder sb, String a, String b) {
		return concat(sb, a, b);
	}

	public static String buildUrl(StringBuilder sb, String a, String b) {
		return concat(sb, a, b);
	}

	/** A builder holding a followed by b, to append more to. */
	public static StringBuilder newBuilder(String a, String b) {
		StringBuilder sb = new StringBuilder();
		sb.append(a);
		sb.append(b);
		return sb;
	}

	public static StringBuilder begin(String a, String b) {
		return newBuilder(a, b);
	}

	public static StringBuilder startWith(String text) {
		return new StringBuilder(text);
	}

	public static StringBuilder builderOf(String text) {
		return new StringBuilder(text);
	}

	public static String concat2(String a, String b) {
		return a + b;
	}
}
