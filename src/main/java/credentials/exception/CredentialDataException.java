/*
 * Credential exception for a data problem; the caller supplies both the type string and an
 * optional CharSequence message.
 */
package credentials.exception;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class CredentialDataException extends CredentialException {
	public CredentialDataException(@NonNull final String type, @Nullable final CharSequence message) {
		super(type, message);
	}
}
