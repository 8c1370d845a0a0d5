/*
 * Get-credential exception for an unsupported get request, fixed to its androidx type string, with
 * an optional message.
 */
package credentials.exception;

import androidx.annotation.Nullable;

public final class GetUnsupportedException extends CredentialException2 {
	public GetUnsupportedException(@Nullable final String message) {
		super("androidx.credentials.TYPE_GET_CREDENTIAL_UNSUPPORTED_EXCEPTION", message);
	}
}
