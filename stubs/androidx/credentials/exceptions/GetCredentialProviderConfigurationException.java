// Stand-in for androidx.credentials.exceptions.GetCredentialProviderConfigurationException (Jetpack Credentials, not served for API 29).
package androidx.credentials.exceptions;

public class GetCredentialProviderConfigurationException extends GetCredentialException {
    public static final String TYPE = "androidx.credentials.TYPE_GET_CREDENTIAL_PROVIDER_CONFIGURATION_EXCEPTION";

    public GetCredentialProviderConfigurationException() {
        this(null);
    }

    public GetCredentialProviderConfigurationException(CharSequence errorMessage) {
        super(TYPE, errorMessage);
    }
}
