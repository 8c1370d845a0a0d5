/*
 * Receives the credential-clearing outcome and ignores both success and ClearCredentialException,
 * so the caller never reacts to it.
 */
package app.torvavik.ui

internal class VoidResultCallback : androidx.credentials.CredentialManagerCallback<Void?, androidx.credentials.exceptions.ClearCredentialException> {
    override fun onResult(result: Void?) {}
    override fun onError(e: androidx.credentials.exceptions.ClearCredentialException) {}
}
