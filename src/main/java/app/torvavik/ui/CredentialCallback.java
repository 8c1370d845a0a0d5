/*
 * Turns a Credential Manager sign-in reply into one ResultCallback call. Success gives 0 with a
 * wrapped Google ID token credential. A failed request or a failed parse gives 159 with the
 * exception. A credential of another type gives 195 with its type string. A user cancellation is
 * only printed, so the callback gets no result for it. Parse failures and unexpected types are
 * also recorded in Crashlytics, after the callback has been told.
 */
package app.torvavik.ui;

import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.ads.ResultCallback;
import androidx.credentials.Credential;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.GetCredentialCancellationException;
import androidx.credentials.exceptions.GetCredentialException;
import androidx.credentials.exceptions.GetCredentialInterruptedException;
import androidx.credentials.exceptions.GetCredentialUnknownException;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

final class CredentialCallback implements CredentialManagerCallback<GetCredentialResponse, GetCredentialException> {
    final ResultCallback callback;

    CredentialCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(GetCredentialException obj) {
        GetCredentialException credentialException2 = obj;
        credentialException2.printStackTrace();
        // Cancellation returns without a callback. Every other exception, including interrupted
        // and unknown, reaches the 159 call below.
        if (!(credentialException2 instanceof GetCredentialCancellationException)) {
            if (!(credentialException2 instanceof GetCredentialInterruptedException)) {
                boolean unknown = credentialException2 instanceof GetCredentialUnknownException;
            }

            callback.onResult(159, credentialException2);
        }
    }

    @Override
    public void onResult(GetCredentialResponse obj) {
        GetCredentialResponse credentialResult = obj;
        Credential credentialData = credentialResult.getCredential();
        // Only the Google ID token type is accepted. TextUtils.equals also takes a null type
        // without throwing, which sends it to the else branch.
        if (TextUtils.equals(credentialData.getType(),
                "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL")) {
            try {
                // createFrom reads the token fields from the credential's data Bundle. If they are
                // missing or malformed it throws, and the catch turns that into a 159 result.
                GoogleIdTokenCredential googleIdCredential = GoogleIdTokenCredential.createFrom(credentialData.getData());
                callback.onResult(0, new FirstTimeLoginActivityInstant.GoogleCredentialInfo(googleIdCredential));
            } catch (Exception e) {
                e.printStackTrace();
                callback.onResult(159, e);
                FirebaseCrashlytics crashlyticsCore = FirebaseCrashlytics.getInstance();
                if (crashlyticsCore == null) {
                    // A null instance means Crashlytics is not set up. This throws after the
                    // callback has already received the failure.
                    throw new NullPointerException("FirebaseCrashlytics component is not present.");
                }
                crashlyticsCore.recordException(e);
            }
        } else {
            // The callback receives the unexpected type string as its data.
            callback.onResult(195, credentialData.getType());
            FirebaseCrashlytics crashlyticsCore = FirebaseCrashlytics.getInstance();
            if (crashlyticsCore == null) {
                throw new NullPointerException("FirebaseCrashlytics component is not present.");
            }

            crashlyticsCore.recordException(new RuntimeException("Error Credential Type:" + credentialData.getType()));
        }
    }
}
