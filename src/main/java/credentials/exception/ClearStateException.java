/*
 * Credential exception for clearing credential state, always created with the unknown type string
 * and an optional message.
 */
package credentials.exception;

import androidx.annotation.Nullable;

public final class ClearStateException extends CredentialException {
	public ClearStateException(@Nullable final CharSequence message) {
		super("android.credentials.ClearCredentialStateException.TYPE_UNKNOWN", message);
	}
}
