/*
 * Create-credential exception that passes a caller-chosen type string and an optional message
 * unchanged to CreateCredentialException.
 */
package credentials.exception;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class CreateTypedCredentialException extends CreateCredentialException {
	public CreateTypedCredentialException(@NonNull final String type, @Nullable final String message) {
		super(type, message);
	}
}
