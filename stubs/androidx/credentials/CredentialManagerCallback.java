// Stand-in for androidx.credentials.CredentialManagerCallback (Jetpack Credentials, not served for API 29).
package androidx.credentials;

public interface CredentialManagerCallback<R, E extends Throwable> {
    void onResult(R result);

    void onError(E e);
}
