/*
 * Create-credential exception carrying the unknown type string and an optional message to
 * CreateCredentialException.
 */
package credentials.exception;

import androidx.annotation.Nullable;

public final class CreateUnknownException extends CreateCredentialException {
	public CreateUnknownException(@Nullable final String message) {
		super("android.credentials.CreateCredentialException.TYPE_UNKNOWN", message);
	}
}
