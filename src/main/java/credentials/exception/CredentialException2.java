package credentials.exception;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Base of the credential get failures: a type string and a message. */
public abstract class CredentialException2 extends Exception {
	private final String type;

	public CredentialException2(@NonNull final String type, @Nullable final CharSequence message) {
		super(message == null ? null : message.toString());
		this.type = type;
	}

	@NonNull
	public String getType() {
		return type;
	}
}
