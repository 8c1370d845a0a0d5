/*
 * Create-credential exception for a user cancellation, passing the user-canceled type string and
 * an optional message to its superclass.
 */
package credentials.exception;

import androidx.annotation.Nullable;

public final class CreateCancelledException extends CreateCredentialException {
	public CreateCancelledException(@Nullable final String message) {
		super("android.credentials.CreateCredentialException.TYPE_USER_CANCELED", message);
	}
}
