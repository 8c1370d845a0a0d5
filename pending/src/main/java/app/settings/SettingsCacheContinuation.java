/*
 * Holds the resume state for SettingsCache.updateConfigValue. On resume it stores the incoming
 * value, sets the sign bit of label and re-enters that static method with this object.
 */
package app.settings;

import continuations.ContinuationImpl;
import continuations.DebugMetadata;

@DebugMetadata(c = "com.google.firebase.sessions.settings.SettingsCache", f = "SettingsCache.kt", l = 119, m = "updateConfigValue")
final class SettingsCacheContinuation<T> extends ContinuationImpl {
	final SettingsCache cache;
	Object result;
	int label;

	SettingsCacheContinuation(SettingsCache p1, ContinuationImpl continuation) {
		super(continuation);
		this.cache = p1;
	}

	@Override
	public final Object invokeSuspend(Object p0) {
		this.result = p0;
		this.label |= Integer.MIN_VALUE;
		// The method is static, so the cache this continuation was built for is passed in
		// explicitly.
		return SettingsCache.updateConfigValue(this.cache, this);
	}
}
