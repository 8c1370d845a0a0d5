/*
 * Get-credential exception whose type string and optional CharSequence message both come from the
 * caller.
 */
package credentials.exception;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class GetDataException extends CredentialException2 {
	public GetDataException(@NonNull final String type, @Nullable final CharSequence message) {
		super(type, message);
	}
}
