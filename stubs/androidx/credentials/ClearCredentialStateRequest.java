// Stand-in for androidx.credentials.ClearCredentialStateRequest (Jetpack Credentials, not served for API 29).
package androidx.credentials;

public final class ClearCredentialStateRequest {
    public ClearCredentialStateRequest() {
    }
}
