package text;

/** The string outlines under another name: the same as {@link strings.ConcatBuilder}. */
public final class Builders extends strings.ConcatBuilder {
	private Builders() {
		super(0);
	}
}
