/*
 * One click listener shared by several screens. kind picks the action and also decides what host
 * and target are cast to, so every creator must pair kind with objects of matching types, or the
 * click throws ClassCastException. Kind 0 serves the editor tool rows; kinds 1 and 3 finish
 * dialogs; 2 and 4 pass an EditText to a static routine; every other kind opens the tags list.
 */
package app.photoeditor.tools

import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import app.ads.ResultCallback
import app.dialog.ReportAbuseDialog
import app.torvavik.ui.EditActivityInstant
import app.torvavik.ui.EditDismissListener
import app.torvavik.ui.MainActivity

class ToolClickListener(val host: Any?, val kind: Int, val target: Any?) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        when (this.kind) {
            0 -> {
                val adapter = this.host as ToolsAdapter
                val viewHolder = this.target as ToolsAdapter.ToolViewHolder
                // Reads the holder's layout position when clicked, so a recycled row reports the
                // tool it shows now.
                ToolsAdapter.getListener(adapter).onToolSelected(
                    ToolsAdapter.getItems(adapter)[viewHolder.layoutPosition].tool
                )
            }
            // The callback is notified before the dialog is cancelled.
            1 -> {
                (this.host as ResultCallback).onResult(195, null)
                (this.target as AlertDialog).cancel()
            }
            2 -> {
                ReportAbuseDialog.submit(
                    this.host as ReportAbuseDialog,
                    this.target as EditText
                )
            }
            3 -> {
                val adapter =
                    this.host as EditDismissListener
                val listener = this.target as AlertDialog
                // If onDismiss throws, dismiss is skipped. Errors from either call are only
                // printed, so they never propagate out of the click.
                try {
                    adapter.onDismiss(listener)
                    listener.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            4 -> {
                EditActivityInstant.NameEditDialogFragment.saveName(
                    this.host as EditActivityInstant.NameEditDialogFragment,
                    this.target as EditText
                )
            }
            else -> {
                MainActivity.CardViewHolder.showTagsList(
                    this.host as MainActivity.CardViewHolder,
                    this.target as MainActivity
                )
            }
        }
    }
}
