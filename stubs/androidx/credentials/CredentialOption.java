// Stand-in for androidx.credentials.CredentialOption (Jetpack Credentials, not served for API 29): one kind of credential a request asks for.
package androidx.credentials;

import android.os.Bundle;

public abstract class CredentialOption {
    private final String type;
    private final Bundle requestData;

    protected CredentialOption(String type, Bundle requestData) {
        this.type = type;
        this.requestData = requestData;
    }

    public String getType() {
        return type;
    }

    public Bundle getRequestData() {
        return requestData;
    }
}
