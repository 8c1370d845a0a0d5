/*
 * Holds the resume state for RemoteSettings.updateSettings, including an AsyncLock and a value
 * slot. On resume it stores the incoming value, sets the sign bit of label and calls
 * updateSettings again with itself.
 */
package app.settings;

import continuations.ContinuationImpl;
import continuations.DebugMetadata;

import sync.AsyncLock;

@DebugMetadata(c = "com.google.firebase.sessions.settings.RemoteSettings", f = "RemoteSettings.kt", l = { 170, 76, 94 }, m = "updateSettings")
final class UpdateSettingsContinuation extends ContinuationImpl {
	final RemoteSettings remoteSettings;
	Object result;
	int label;
	Object value;
	AsyncLock lock;

	UpdateSettingsContinuation(RemoteSettings p1, ContinuationImpl continuation) {
		super(continuation);
		this.remoteSettings = p1;
	}

	@Override
	public final Object invokeSuspend(Object p0) {
		this.value = p0;
		// Only the sign bit is added, so the state number in the low bits survives; a label of 2
		// becomes 0x80000002.
		this.label = label | Integer.MIN_VALUE;
		return remoteSettings.updateSettings(this);
	}
}
