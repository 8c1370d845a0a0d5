/*
 * Get-credential exception fixed to the unknown type string, with an optional message.
 */
package credentials.exception;

import androidx.annotation.Nullable;

public final class GetUnknownException extends CredentialException2 {
	public GetUnknownException(@Nullable final String message) {
		super("android.credentials.GetCredentialException.TYPE_UNKNOWN", message);
	}
}
