/*
 * One Runnable serving two callers, with kind fixed by the constructor used: kind 0 comes from an
 * EditResultCallback and shows the edited school text or an error toast, while kind 1 comes from a
 * like-page loader and passes the failure to LikeLoader.handleFailure. Callers post it to the
 * activity's UI thread or to the loader's handler.
 */
package app.torvavik.ui;

import app.ads.ChatStore;
import app.chat.AppUtils;

public final class EditResultRunnable implements Runnable
{

    /**
     * 0 when built from EditResultCallback, 1 when built from LikeLoader; target and payload hold
     * different types in each case.
     */
    public final int kind;
    public final Object target;
    public final Object payload;
    public final int code;

    public EditResultRunnable(EditResultCallback target, int code, String payload) {
        kind = 0;
        this.target = target;
        this.code = code;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind)
        {
            case 0:
            {

                final EditResultCallback self = (EditResultCallback) this.target;
                // The wait dialog is dismissed before the branch, so it closes on success and
                // failure alike.
                ChatStore.dismissWaitDialog();
                int rc = this.code;
                if (rc == 0) {
                    final String text = (String) payload;
                    EditActivityInstant.getSchoolTv(self.task
                            .activity).setText(
                            text
                    );
                }
                else {
                    AppUtils.showShortToastRes(self.task
                            .activity, R.string.error_try_later);
                }
                break;
            }
            // Any kind besides 0 lands here and casts target and payload, so only the second
            // constructor may produce it.
            default:
            {
                int rc = this.code;
                WhoLikeMeActivity.LikeFragment.LikeLoader loader;
                loader = (WhoLikeMeActivity.LikeFragment.LikeLoader) this.target;
                FirstTimeResultCallback cb = (FirstTimeResultCallback) this.payload;

                WhoLikeMeActivity.LikeFragment.LikeLoader.handleFailure(loader, cb, rc);
                break;
            }
        }
    }

    public EditResultRunnable(WhoLikeMeActivity.LikeFragment.LikeLoader target, FirstTimeResultCallback payload, int
            code) {
        this.kind = 1;
        this.target = target;
        this.payload = payload;
        this.code = code;
    }
}
