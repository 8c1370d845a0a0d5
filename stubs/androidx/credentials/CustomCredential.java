// Stand-in for androidx.credentials.CustomCredential (Jetpack Credentials, not served for API 29).
package androidx.credentials;

import android.os.Bundle;

public class CustomCredential extends Credential {
    public CustomCredential(String type, Bundle data) {
        super(type, data);
        if (type == null || type.isEmpty()) {
            throw new IllegalArgumentException("type should not be empty");
        }
    }
}
