package p4;

/** Told when a background file task completes: the same as {@link app.ads.ResultCallback}. */
public interface TaskCallback extends app.ads.ResultCallback {
	/** The name the file tasks call. */
	default void onComplete(int resultCode, Object result) {
		onResult(resultCode, result);
	}
}
