/*
 * Abstract checked base for credential errors. The message is the CharSequence's toString(), or
 * null when none is given, so a null message yields an exception with no message.
 */
package credentials.exception;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class CredentialException extends Exception {
	public CredentialException(@NonNull final String type, @Nullable final CharSequence message) {
		super(message == null ? null : message.toString());
	}
}
