// Stand-in for androidx.credentials.GetCredentialResponse (Jetpack Credentials, not served for API 29).
package androidx.credentials;

public final class GetCredentialResponse {
    private final Credential credential;

    public GetCredentialResponse(Credential credential) {
        this.credential = credential;
    }

    public Credential getCredential() {
        return credential;
    }
}
