// Stand-in for com.facebook.login.LoginManager (Facebook Android SDK, not used for real here). There is no
// Facebook app or web login: a login ends signed in only with the result a test has set (setTestResult),
// which then becomes the current AccessToken (and Profile); otherwise the user cancels. The outcome reaches
// the FacebookCallback registered through the CallbackManager, on the main thread.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.result.ActivityResultRegistryOwner;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.internal.CallbackManagerImpl;

import java.util.Collection;

public class LoginManager {
    private static LoginManager instance;
    private static LoginResult testResult;
    private static Profile testProfile;

    /** Test hook: the result the next login ends with (null: the user cancels), and the profile it brings. */
    public static synchronized void setTestResult(LoginResult result, Profile profile) {
        testResult = result;
        testProfile = profile;
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    private LoginResult pending;
    private Profile pendingProfile;

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        if (!(callbackManager instanceof CallbackManagerImpl)) {
            throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
        }
        ((CallbackManagerImpl) callbackManager).registerCallback(
                CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(),
                (resultCode, data) -> onActivityResult(resultCode, data, callback));
    }

    public void unregisterCallback(CallbackManager callbackManager) {
        if (callbackManager instanceof CallbackManagerImpl) {
            ((CallbackManagerImpl) callbackManager).unregisterCallback(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode());
        }
    }

    public void logInWithReadPermissions(ActivityResultRegistryOwner owner, final CallbackManager callbackManager, Collection<String> permissions) {
        startLogin(callbackManager);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        startLogin(null);
    }

    private void startLogin(final CallbackManager callbackManager) {
        synchronized (LoginManager.class) {
            pending = testResult;
            pendingProfile = testProfile;
        }
        final int resultCode = pending != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        if (callbackManager != null) {
            new Handler(Looper.getMainLooper()).post(() -> callbackManager.onActivityResult(
                    CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(), resultCode, new Intent()));
        }
    }

    boolean onActivityResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        LoginResult result = pending;
        Profile profile = pendingProfile;
        pending = null;
        pendingProfile = null;
        if (resultCode == Activity.RESULT_OK && result != null) {
            AccessToken.setCurrentAccessToken(result.getAccessToken());
            if (profile != null) {
                Profile.setCurrentProfile(profile);
            }
            if (callback != null) {
                callback.onSuccess(result);
            }
        } else if (callback != null) {
            callback.onCancel();
        }
        return true;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
