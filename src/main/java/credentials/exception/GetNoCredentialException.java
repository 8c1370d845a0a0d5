/*
 * Non-final exception for a missing credential. The one-argument form fixes the no-credential
 * type, while the two-argument form takes any type; DEFAULT_TYPE is the constant 0.
 */
package credentials.exception;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class GetNoCredentialException extends CredentialException2 {
	public static final int DEFAULT_TYPE = 0;

	public GetNoCredentialException(@Nullable final String message) {
		super("android.credentials.GetCredentialException.TYPE_NO_CREDENTIAL", message);
	}

	public GetNoCredentialException(@NonNull final String type, @Nullable final CharSequence message) {
		super(type, message);
	}
}
