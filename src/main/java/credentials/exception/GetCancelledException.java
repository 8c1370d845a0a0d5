/*
 * Get-credential exception for a user cancellation, fixed to the user-canceled type string, with
 * an optional message.
 */
package credentials.exception;

import androidx.annotation.Nullable;

public final class GetCancelledException extends CredentialException2 {
	public GetCancelledException(@Nullable final String message) {
		super("android.credentials.GetCredentialException.TYPE_USER_CANCELED", message);
	}
}
