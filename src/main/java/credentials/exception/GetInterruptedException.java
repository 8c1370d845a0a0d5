/*
 * Get-credential exception for an interrupted request, fixed to the interrupted type string, with
 * an optional message.
 */
package credentials.exception;

import androidx.annotation.Nullable;

public final class GetInterruptedException extends CredentialException2 {
	public GetInterruptedException(@Nullable final String message) {
		super("android.credentials.GetCredentialException.TYPE_INTERRUPTED", message);
	}
}
