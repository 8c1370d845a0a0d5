package app.listeners

import android.content.DialogInterface
import app.torvavik.ui.EditActivity
import app.torvavik.ui.EditActivityInstant
import app.torvavik.hi.FirstTimeNewUsrActivity

/** Dialog button listener that runs one of several handlers, selected by [kind]. */
class DialogClickDispatcher(
    val target: Any?,
    val kind: Int,
) : DialogInterface.OnClickListener {

    /**
     * target is cast unchecked for each kind. Only the last branch, which covers every kind
     * outside 2..3, receives `which`.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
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
