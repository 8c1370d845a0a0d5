package app.listeners2;

/**
 * A simple holder of two values.
 */
public final class Pair2 {
	/**
	 * The fields are final, but the objects they refer to are the caller's own and can still
	 * change.
	 */
	public final Object first;
	public final Object second;

	public Pair2(Object a, Object b) {
		this.first = a;
		this.second = b;
	}
}
