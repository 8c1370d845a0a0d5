/*
 * Get-credential exception with a caller-given type. An empty type is rejected with
 * IllegalArgumentException after the superclass constructor runs.
 */
package credentials.exception;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class GetTypedCredentialException extends CredentialException2 {
	public GetTypedCredentialException(@NonNull final String type, @Nullable final String message) {
		super(type, message);
		if (type.length() <= 0) {
			throw new IllegalArgumentException("type must not be empty");
		}
	}
}
