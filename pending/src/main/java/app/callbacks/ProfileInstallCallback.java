package app.callbacks;

/**
 * Only a() does anything: it runs a task with holder.text and 10 on the activity's UI thread. The
 * other callbacks are ignored, and e() always returns true.
 */
final class ProfileInstallCallback implements kc.a_2 {
    final GotMatchTarget holder;

    ProfileInstallCallback(GotMatchTarget holder) {
        this.holder = holder;
    }

    @Override
    public final void a() {
        GotMatchTarget holder = this.holder;
        holder.activity.runOnUiThread(new androidx.profileinstaller.g_2(holder.text, 10));
    }

    @Override
    public final void b() {

    }

    @Override
    public final void c(int i, String str) {

    }

    @Override
    public final void d() {

    }

    @Override
    public final boolean e(ic.a_2 config) {
        return true;
    }

    @Override
    public final void f(int i, ic.a_2 config) {

    }

}
