/*
 * Facebook login callback that passes the profile and login result to a LoginListener. If a
 * current profile exists it is delivered at once; otherwise a ProfileTracker is stored on the
 * holder and started, and the first profile change stops it and delivers the new profile, falling
 * back to the old one. Cancel does nothing and errors are only printed.
 */
package app.torvavik.ui;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginResult;

import java.util.Objects;

import callbacks.LoginListener;

final class FacebookProfileCallback2  implements FacebookCallback<LoginResult> {

    final FirstTimeLoginActivity.CallbackHolder holder;
    final LoginListener callback;

    FacebookProfileCallback2(FirstTimeLoginActivity.CallbackHolder holder, final LoginListener callback) {
        this.holder = holder;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(LoginResult d) {
        Profile profile_current = Profile.getCurrentProfile();
        if (profile_current != null) {
            // getClass() throws NullPointerException when the result carries no access token, so
            // onLoggedIn is not reached then.
            d.getAccessToken().getClass();
            callback.onLoggedIn(profile_current, d);
            return;
        }

        // Wait for the profile to arrive, then hand it over once
        ProfileTracker profileTracker = new ProfileTracker() {
            @Override
            protected final void onCurrentProfileChanged(Profile profile_old, Profile profile_new) {
                Profile p = null;
                // Tracking stops on the first change even when both profiles are null; in that
                // case nothing is delivered and later changes are not observed.
                FirstTimeLoginActivity.CallbackHolder.getProfileTracker(holder).stopTracking();
                if (profile_new != null) {
                    p = profile_new;
                } else if (profile_old != null) {
                    p = profile_old;
                }

                if (p != null) {
                    Objects.toString(p.getName());
                    LoginResult dd = d;
                    dd.getAccessToken().getClass();
                    callback.onLoggedIn(p, dd);
                }
            }
        };
        FirstTimeLoginActivity.CallbackHolder.setProfileTracker(holder, profileTracker);
        FirstTimeLoginActivity.CallbackHolder.getProfileTracker(holder).startTracking();
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onError(FacebookException error) {
        error.printStackTrace();
        error.toString();
    }
}
