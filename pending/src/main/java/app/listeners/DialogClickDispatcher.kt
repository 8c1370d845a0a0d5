package app.listeners

import android.content.DialogInterface
import app.torvavik.ui.EditActivity
import app.torvavik.ui.EditActivityInstant
import app.torvavik.ui.FirstTimeNewUsrActivity
import com.facebook.login.LoginManager
import com.facebook.login.widget.LoginButton
import com.lib.photoeditor.EditImageActivity
import crashshield.CrashGuard

/** Dialog button listener that runs one of several handlers, selected by [kind]. */
class DialogClickDispatcher(
    val target: Any?,
    val kind: Int,
) : DialogInterface.OnClickListener {

    /**
     * target is cast unchecked for each kind. Only the last branch, which covers every kind
     * outside 0..3, receives `which`.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 ->
                (target as EditImageActivity).finish()

            1 -> {
                val loginManager = target as LoginManager
                // Logout is skipped entirely once CrashGuard marks LoginClickListener as crashing.
                // Any throwable goes to CrashGuard and is not rethrown.
                if (!CrashGuard.isObjectCrashing(LoginButton.LoginClickListener::class.java)) {
                    try {
                        loginManager.logOut()
                    } catch (e: Throwable) {
                        CrashGuard.handleThrowable(e, LoginButton.LoginClickListener::class.java)
                    }
                }
            }

            // The dialog is passed along so the handler can dismiss it itself.
            2 ->
                EditActivity.dismissAndUpload(target as EditActivity, dialog)

            3 ->
                EditActivityInstant.onSaveConfirmed(target as EditActivityInstant, dialog)

            else ->
                FirstTimeNewUsrActivity.onDialogChoice(target as FirstTimeNewUsrActivity, which)
        }
    }
}
