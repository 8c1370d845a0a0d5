package app.torvavik.ui;

import com.facebook.Profile;
import com.facebook.login.LoginResult;

import java.util.Objects;

import callbacks.LoginListener;
import sdk.LoginCallback;
import sdk.ProfileStore;
import sdk.ProfileWatcher;
import sdk.SdkException;

/**
 * Gets the Facebook profile after login. The current profile is used if one is already present;
 * otherwise a watcher waits for one.
 */
final class FacebookProfileCallback2  implements LoginCallback<LoginResult> {

    final FirstTimeLoginActivity.CallbackHolder holder;
    final LoginListener callback;

    FacebookProfileCallback2(FirstTimeLoginActivity.CallbackHolder holder, final LoginListener callback) {
        this.holder = holder;
        this.callback = callback;
    }

    @Override
    public final void onLoginSuccess(LoginResult d) {
        Profile profile_current = ProfileStore.Companion.getInstance().getCurrentProfile();
        if (profile_current != null) {
            d.a().getClass();
            ((FirstTimeLoginActivity$LoginHandler) callback).onProfileLoaded(profile_current, d);
            return;
        }

        // Wait for the profile to arrive, then hand it over once
        ProfileWatcher profileTracker = new ProfileWatcher() {
            @Override
            protected final void onProfileChanged(Profile profile_old, Profile profile_new) {
                Profile p = null;
                // The watcher stops on the first change, so later profile changes do not call
                // onProfileLoaded again.
                FirstTimeLoginActivity.CallbackHolder.getProfileTracker(holder).stopWatching();
                // Prefers the new profile and falls back to the old one. If both are null, nothing
                // is delivered and watching has already stopped.
                if (profile_new != null) {
                    p = profile_new;
                } else if (profile_old != null) {
                    p = profile_old;
                }

                if (p != null) {
                    Objects.toString(p.c());
                    LoginResult dd = d;
                    dd.a().getClass();
                    ((FirstTimeLoginActivity$LoginHandler) callback).onProfileLoaded(p, dd);
                }
            }
        };
        FirstTimeLoginActivity.CallbackHolder.setProfileTracker(holder, profileTracker);
        FirstTimeLoginActivity.CallbackHolder.getProfileTracker(holder).startWatching();
    }

    @Override
    public final void onLoginError(SdkException error) {
        error.printStackTrace();
        error.toString();
    }
}
