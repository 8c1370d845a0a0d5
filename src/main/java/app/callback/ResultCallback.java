package app.callback;

/** A result callback (code and result) under this package's name: the same as {@link app.ads.ResultCallback}. */
public interface ResultCallback extends app.ads.ResultCallback {
	/** The name some callers use for onResult. */
	default void onEvent(int resultCode, Object result) {
		onResult(resultCode, result);
	}
}
