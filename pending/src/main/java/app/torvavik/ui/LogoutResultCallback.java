package app.torvavik.ui;

/**
 * Success and error are both ignored. Use it only where the outcome does not matter.
 */
final class LogoutResultCallback implements n0.h_2<Void, o0.a_2> {

    @Override
    public final void a(o0.a_2 e) {
    }

    @Override
    public final void onResult(Void r) {
    }
}
