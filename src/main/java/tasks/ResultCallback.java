package tasks;

/**
 * A result callback whose method is named onEvent: the same as {@link app.ads.ResultCallback},
 * so it can be handed wherever that one is asked for.
 */
public interface ResultCallback extends app.ads.ResultCallback {
	void onEvent(int event, Object data);

	@Override
	default void onResult(int resultCode, Object result) {
		onEvent(resultCode, result);
	}
}
