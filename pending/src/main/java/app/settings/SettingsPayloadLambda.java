/*
 * A two-argument suspend lambda. Each invoke builds a fresh instance that holds the first argument
 * as its payload, then runs its body straight away. The body hands the resume value to b_2.J and
 * returns Unit without suspending.
 */
package app.settings;

import base.Unit;

import continuations.DebugMetadata;
import continuations.SuspendLambda;

import coroutines.Continuation;

import functions.Function2;

import intrinsics.CoroutineSingletons;

@DebugMetadata(c = "com.google.firebase.sessions.settings.RemoteSettings$updateSettings$2$2", f = "RemoteSettings.kt", l = {}, m = "invokeSuspend")
final class SettingsPayloadLambda extends SuspendLambda
		implements Function2 {
	Object payload;

	@Override
	public final Continuation create(Continuation p0, Object p1) {
		// A new instance per call keeps payloads from separate invocations apart, so one lambda
		// object can be invoked repeatedly.
		SettingsPayloadLambda r = new SettingsPayloadLambda(2, p0);
		r.payload = p1;
		return r;
	}

	@Override
	public final Object invoke(Object p0, Object p1) {
		// The first argument is cast to String here, so a non-String payload throws
		// ClassCastException before the body runs.
		return ((SettingsPayloadLambda) create((Continuation) p1, (String)p0)).invokeSuspend(Unit.INSTANCE);
	}

	@Override
	public final Object invokeSuspend(Object object) {
		CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
		com.google.firebase.b_2.J(object);

		String str = (String) this.payload;

		return Unit.INSTANCE;
	}

	public SettingsPayloadLambda(int arity, Continuation completion) {
		super(arity, completion);
	}

}
