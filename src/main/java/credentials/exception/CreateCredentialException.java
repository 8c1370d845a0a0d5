package credentials.exception;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Base of the credential create failures: a type string and a message. */
public abstract class CreateCredentialException extends Exception {
	private final String type;

	public CreateCredentialException(@NonNull final String type, @Nullable final CharSequence message) {
		super(message == null ? null : message.toString());
		this.type = type;
	}

	@NonNull
	public String getType() {
		return type;
	}
}
