/*
 * Kind 0 stores a chosen location's name as the full login screen's pending token. Kind 1 turns a
 * Google credential on the instant login screen into a server login. Kind 2 offers the media
 * picker on the new-user screen, and kind 8 hands off to the full login screen. Every other kind
 * feeds a like-list adapter. For kinds 0 and 2, a nonzero code is dropped without feedback.
 */
package app.torvavik.ui;

import androidx.appcompat.app.AlertDialog;

import com.melrabex.chatroulette.structs.MyLocation;

import app.ads.ChatProfileCache;
import app.ads.SessionManager2;
import app.callbacks.ActivityTaskRunnable;
import app.chat.AppUtils;
import app.chat.ChatSyncer;
import app.dialog.ReportAbuseDialog;
import app.listeners.DialogClickDispatcher;
import app.ads.ResultCallback;
import app.torvavik.hi.FirstTimeNewUsrActivity;

/**
 * Dispatches a result to one of the first-run handlers chosen by kind. The target must have the
 * type that kind casts to, or a ClassCastException is thrown.
 */
public final class FirstTimeResultCallback implements ResultCallback {
    public final int kind;
    public final Object target;

    public FirstTimeResultCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onResult(int resultCode, Object data) {
        Object target = this.target;
        switch (this.kind) {
            case 0:
                FirstTimeLoginActivity activity = (FirstTimeLoginActivity) target;
                if (resultCode == 0) {
                    // When the code is 0, data must be a MyLocation. Its location name becomes
                    // pendingToken, which the full login later sends to performLogin.
                    activity.pendingToken = ((MyLocation) data).locationName;
                }
                return;
            case 1:
                FirstTimeLoginActivityInstant instantActivity = (FirstTimeLoginActivityInstant) target;
                if (resultCode == 0) {
                    // A code of 0 with any other data type does nothing and shows no toast.
                    if (data instanceof FirstTimeLoginActivityInstant.GoogleCredentialInfo) {
                        FirstTimeLoginActivityInstant.GoogleCredentialInfo credential = (FirstTimeLoginActivityInstant.GoogleCredentialInfo) data;
                        try {
                            String userId = credential.userId;
                            String idToken = credential.idToken;
                            // The ID token's MD5 goes to login as the hash, together with the raw
                            // token and user id. The SignInCallback also keeps all three and the
                            // credential for the reply.
                            String hash = AppUtils.md5OfString(idToken);
                            // The UI task is posted before login starts, so it runs even if the
                            // login call throws.
                            instantActivity.runOnUiThread(new ActivityTaskRunnable(instantActivity, 3));
                            ChatProfileCache.getInstance();
                            String pendingToken = instantActivity.pendingToken;
                            SignInCallback signInCallback = new SignInCallback(instantActivity, userId, hash, idToken, credential);
                            String storedId = ChatSyncer.getClientInfo(instantActivity);
                            String languageCode = AppUtils.getLanguageCode();
                            // The two tries separate failures. An exception from login itself is
                            // only printed, while one from the steps before it also shows the
                            // try-later toast.
                            try {
                                SessionManager2.getInstance(instantActivity)
                                        .login(4, hash, userId, true, signInCallback, storedId, idToken, null, 0,
                                                pendingToken, null, null, null, languageCode, null, 0L);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            AppUtils.showShortToastRes(instantActivity, R.string.error_try_later);
                        }
                    }
                } else {
                    AppUtils.showShortToastRes(instantActivity, R.string.error_try_later);
                }
                return;
            case 2:
                FirstTimeNewUsrActivity newUserActivity = (FirstTimeNewUsrActivity) target;
                if (resultCode == 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(newUserActivity);
                    // The item chosen from the select_media array goes to a DialogClickDispatcher
                    // bound to the new-user activity.
                    builder.setItems(R.array.select_media, new DialogClickDispatcher(newUserActivity, 4));
                    builder.show();
                    return;
                }
                return;
            case 8:
                // Case 8: the Google credential answer of the full login screen.
                FirstTimeLoginActivity.handleLoginResult((FirstTimeLoginActivity) target, resultCode, data);
                return;
            default:
                // Any unlisted kind, such as 3 through 7, lands here and casts target to the
                // like-list adapter, so callers must pass one for those kinds.
                WhoLikeMeActivity.LikeFragment.LikeAdapter.onLoaded(
                        (WhoLikeMeActivity.LikeFragment.LikeAdapter) target, resultCode, data);
                return;
        }
    }
}
