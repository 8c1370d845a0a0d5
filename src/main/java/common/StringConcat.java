package common;

/** The string outlines under another name: the same as {@link strings.ConcatBuilder}. */
public final class StringConcat extends strings.ConcatBuilder {
	private StringConcat() {
		super(0);
	}
}
