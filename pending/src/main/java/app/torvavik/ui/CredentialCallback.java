package app.torvavik.ui;

import android.text.TextUtils;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.ads.ResultCallback;
import credential.CredentialData;
import credential.CredentialListener;
import credential.CredentialResult;
import credentials.exception.CredentialException2;
import credentials.exception.GetCancelledException;
import credentials.exception.GetInterruptedException;
import credentials.exception.GetUnknownException;
import googleid.GoogleIdCredential;

/**
 * Maps credential outcomes to result codes for callback. Success gives 0 with a
 * GoogleCredentialInfo, failures give 159, and an unexpected credential type gives 195.
 */
final class CredentialCallback implements CredentialListener {
    final ResultCallback callback;

    CredentialCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Object obj) {
        CredentialException2 credentialException2 = (CredentialException2) obj;
        credentialException2.printStackTrace();
        // A cancelled request never reaches the callback. Interrupted and unknown errors both end
        // in 159.
        if (!(credentialException2 instanceof GetCancelledException)) {
            if (!(credentialException2 instanceof GetInterruptedException)) {
                boolean unknown = credentialException2 instanceof GetUnknownException;
            }

            callback.onComplete(159, credentialException2);
        }
    }

    @Override
    public void onResult(Object obj) {
        CredentialResult credentialResult = (CredentialResult) obj;
        CredentialData credentialData = credentialResult.getCredential();
        // Only the Google ID token type is accepted, and its type string must match exactly.
        if (TextUtils.equals(credentialData.getType(),
                "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL")) {
            try {
                GoogleIdCredential googleIdCredential = GoogleIdCredential.createFrom(credentialData.getData());
                callback.onComplete(0, new FirstTimeLoginActivityInstant.GoogleCredentialInfo(googleIdCredential));
            } catch (Exception e) {
                e.printStackTrace();
                // The caller is told before the crash report. If the Crashlytics component is
                // absent, onResult then throws NullPointerException after the callback ran.
                callback.onComplete(159, e);
                FirebaseCrashlytics crashlyticsCore = FirebaseApp.getInstance().get(FirebaseCrashlytics.class);
                if (crashlyticsCore == null) {
                    throw new NullPointerException("FirebaseCrashlytics component is not present.");
                }
                crashlyticsCore.recordException(e);
            }
        } else {
            // The 195 result carries the unexpected type string as data. The same type is recorded
            // as a non-fatal exception.
            callback.onComplete(195, credentialData.getType());
            FirebaseCrashlytics crashlyticsCore = FirebaseApp.getInstance().get(FirebaseCrashlytics.class);
            if (crashlyticsCore == null) {
                throw new NullPointerException("FirebaseCrashlytics component is not present.");
            }

            crashlyticsCore.recordException(new RuntimeException("Error Credential Type:" + credentialData.getType()));
        }
    }
}
