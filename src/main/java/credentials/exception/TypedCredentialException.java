/*
 * Credential exception whose type string and optional CharSequence message are both supplied by
 * the caller.
 */
package credentials.exception;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class TypedCredentialException extends CredentialException {
	public TypedCredentialException(@NonNull final String type, @Nullable final CharSequence message) {
		super(type, message);
	}
}
