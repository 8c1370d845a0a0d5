// Stand-in for androidx.credentials.CredentialManager (Jetpack Credentials with the Play services
// provider, not served for API 29). There is no account on this device: a request ends with the credential
// a test has set (setTestCredential) when one of the request's options asks for its type; otherwise with
// NoCredentialException. Clearing the credential state (sign-out) always succeeds: there is no provider
// session to end, and the test credential stays what the test set. The callback runs on the executor the
// caller passes.
package androidx.credentials;

import android.content.Context;
import android.os.CancellationSignal;

import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.GetCredentialCancellationException;
import androidx.credentials.exceptions.GetCredentialException;
import androidx.credentials.exceptions.NoCredentialException;

import java.util.concurrent.Executor;

public final class CredentialManager {
    private static volatile Credential testCredential;

    /** Test hook: the credential the user picks in the next request (null: none available). */
    public static void setTestCredential(Credential credential) {
        testCredential = credential;
    }

    private CredentialManager(Context context) {
    }

    public static CredentialManager create(Context context) {
        return new CredentialManager(context);
    }

    public void getCredentialAsync(Context context, GetCredentialRequest request, CancellationSignal cancellationSignal,
                                   Executor executor, final CredentialManagerCallback<GetCredentialResponse, GetCredentialException> callback) {
        if (cancellationSignal != null && cancellationSignal.isCanceled()) {
            executor.execute(() -> callback.onError(new GetCredentialCancellationException("Your cancellation signal was fired.")));
            return;
        }
        final Credential credential = testCredential;
        boolean asked = false;
        if (credential != null) {
            for (CredentialOption option : request.getCredentialOptions()) {
                if (option.getType().equals(credential.getType())) {
                    asked = true;
                    break;
                }
            }
        }
        if (asked) {
            executor.execute(() -> callback.onResult(new GetCredentialResponse(credential)));
        } else {
            executor.execute(() -> callback.onError(new NoCredentialException("No credentials available")));
        }
    }

    public void clearCredentialStateAsync(ClearCredentialStateRequest request, CancellationSignal cancellationSignal,
                                          Executor executor, final CredentialManagerCallback<Void, ClearCredentialException> callback) {
        if (cancellationSignal != null && cancellationSignal.isCanceled()) {
            // As the Play services provider: a cancelled request ends without a callback.
            return;
        }
        executor.execute(() -> callback.onResult(null));
    }
}
