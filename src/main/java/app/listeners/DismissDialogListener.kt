/*
 * Closes the dialog on any button press, ignoring which button.
 */
package app.listeners

import android.content.DialogInterface

class DismissDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
