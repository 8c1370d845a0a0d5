/*
 * Holds the resume state for SessionsSettings.updateSettings. On resume it stores the incoming
 * value, marks label and calls updateSettings again with this same object, so that call can read
 * what was saved here.
 */
package app.settings;

import continuations.ContinuationImpl;
import continuations.DebugMetadata;

@DebugMetadata(c = "com.google.firebase.sessions.settings.SessionsSettings", f = "SessionsSettings.kt", l = { 138, 139 }, m = "updateSettings")
final class SessionsSettingsContinuation extends ContinuationImpl {
	SessionsSettings settings;
	final SessionsSettings owner;
	Object result;
	int label;

	SessionsSettingsContinuation(SessionsSettings p1, ContinuationImpl continuation) {
		super(continuation);
		this.owner = p1;
	}

	@Override
	public final Object invokeSuspend(Object p0) {
		result = p0;
		// The sign bit is set and the low bits are kept, so a label of 1 becomes 0x80000001.
		label |= Integer.MIN_VALUE;
		return owner.updateSettings(this);
	}
}
