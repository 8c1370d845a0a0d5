package strings;

/** The string outlines under another name: the same as {@link strings.ConcatBuilder}. */
public final class ConcatHelper extends strings.ConcatBuilder {
	private ConcatHelper() {
		super(0);
	}
}
