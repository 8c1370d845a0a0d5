/*
 * Defers one of six app actions behind a single Runnable: the constructor fixes a target, a kind
 * and an argument, and run() switches on the kind to choose how both are cast and used. The
 * actions are a chat report request, toasts, a Facebook Graph request, a content-provider delete,
 * and hiding a view while dismissing a dialog. Each call to run() repeats its action, and unknown
 * kinds throw.
 */
package app.listeners

import android.app.Activity
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.torvavik.ui.BillingNewActivity
import app.torvavik.ui.FirstTimeLoginActivity
import app.torvavik.ui.MainActivity
import app.torvavik.ui.R
import app.ads.ChatActionRunnable
import app.ads.ChatStore
import app.chat.AppUtils
import app.dialog.AnimationDialog
import api.ChatReportRequest
import com.facebook.GraphRequest
import com.velbetro.sayhi.ChatActivity
import promo.CardItem
import provider.PendingLikesContract

/** Runnable that performs one of several deferred actions of the app, selected by [kind] (merged by the shrunk build). */
class RunnableDispatcher(
    val target: Any?,
    val kind: Int,
    val argument: Any?,
) : Runnable {

    /**
     * target and argument are cast unchecked for each kind.
     */
    override fun run() {
        when (kind) {
            4 ->
                (target as ChatActivity).let { activity ->
                    @Suppress("UNCHECKED_CAST")
                    val d = argument as Array<String>
                    // The second string must parse as an Int or toInt() throws; whatever execute()
                    // returns is posted to the UI thread with 0.
                    val future = ChatReportRequest(activity, d[0], d[1].toInt(), d[2]).execute()
                    activity.runOnUiThread(ChatActionRunnable(activity, future, 0))
                }

            9 -> {
                val act = argument as FragmentActivity
                val host = target as BillingNewActivity.PurchaseDialog
                try {
                    // Any exception while formatting or showing the toast is swallowed without a
                    // trace.
                    AppUtils.showShortToast(act, host.getString(R.string.get_free_super_likes_succeed, ChatStore.retryCount.toString()))
                } catch (ignored: Exception) {
                }
            }

            10 -> {
                val activity = target as FirstTimeLoginActivity
                // Shown before executeAsync() so the wait dialog is already up when the request
                // starts.
                ChatStore.showWaitDialog(activity, R.string.please_wait)
                (argument as GraphRequest).executeAsync()
            }

            11 -> {
                val cr = (target as MainActivity).contentResolver
                val hino = (argument as CardItem).hino
                try {
                    // Deletes only rows whose hino matches the card and whose dur is -2; failures
                    // are logged, not rethrown.
                    cr.delete(PendingLikesContract.CONTENT_URI, "hino=? and dur=-2", arrayOf(hino))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            18 -> {
                val view = target as View
                val dialog = argument as AnimationDialog
                // Separate try blocks mean a failure hiding the view still lets the dialog be
                // dismissed.
                try {
                    view.visibility = View.INVISIBLE
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                try {
                    dialog.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            19 ->
                AppUtils.showLongToastSilently(target as Activity, argument as String)

            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
