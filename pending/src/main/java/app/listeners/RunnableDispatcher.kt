package app.listeners

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Pair
import android.view.View
import androidx.credentials.playservices.controllers.BeginSignIn.CredentialProviderBeginSignInController
import androidx.credentials.playservices.controllers.CreatePassword.CredentialProviderCreatePasswordController
import androidx.credentials.playservices.controllers.CreatePublicKeyCredential.CredentialProviderCreatePublicKeyCredentialController
import androidx.credentials.playservices.controllers.GetSignInIntent.CredentialProviderGetSignInIntentController
import androidx.fragment.app.FragmentActivity
import app.torvavik.ui.BillingNewActivity
import app.torvavik.ui.FirstTimeLoginActivity
import app.torvavik.ui.MainActivity
import app.torvavik.ui.R
import app.ads.ChatActionRunnable
import app.ads.ChatStore
import app.chat.AppUtils
import app.events.EventDispatcher
import app.events.EventSender
import app.dialog.AnimationDialog
import api.ChatReportRequest
import batch.BatchUploader
import com.facebook.GraphRequest
import com.facebook.GraphRequestBatch
import com.facebook.GraphResponse
import com.facebook.login.LoginHandler
import com.facebook.login.widget.LoginButton
import com.lib.photoeditor.PhotoEditorLoader
import com.velbetro.sayhi.ChatActivity
import credentials.CreatePasswordResult
import credentials.CredentialListener
import credentials.CredentialResult
import credentials.PublicKeyResult
import credentials.exception.ClearStateException
import credentials.exception.CreateUnknownException
import credentials.exception.CredentialException
import crashshield.CrashGuard
import fblogin.LoginResultCallback
import grants.GrantStore
import items.UploadItem
import ja.burhanrashid52.photoeditor.ImageFilterView
import kotlin.jvm.internal.Ref
import loading.Loader
import promo.CardItem
import provider.Match
import tokens.TokenLoader
import tracking.Tracker
import tracking.TrackerEvent
import tracking.TrackerParams
import tracking.TrackerSession
import tracking.TrackerWriter

/** Runnable that performs one of several deferred actions, selected by [kind]. */
class RunnableDispatcher(
    val target: Any?,
    val kind: Int,
    val argument: Any?,
) : Runnable {

    /**
     * Fixes kind 22. The order is swapped here: the loader becomes target and the path becomes
     * argument.
     */
    constructor(path: String, loader: TokenLoader) : this(loader, 22, path)

    /**
     * target and argument are cast unchecked for each kind. Any kind that is not listed, including
     * a negative one, falls through to the ImageFilterView branch.
     */
    override fun run() {
        when (kind) {
            0 ->
                PhotoEditorLoader.load(target as PhotoEditorLoader, argument as String)

            1 ->
                LoginHandler.handleResult(target as LoginHandler, argument as Bundle)

            2 -> {
                val ctx = target as Context
                val ping = argument as String
                if (!CrashGuard.isObjectCrashing(EventDispatcher::class.java)) {
                    try {
                        // The send time is stored per ping value, so each ping goes out at most
                        // once while these preferences last.
                        val prefs = ctx.getSharedPreferences("com.facebook.sdk.attributionTracking", Context.MODE_PRIVATE)
                        val key = "pingForOnDevice$ping"
                        // A stored value of 0 means the ping was never sent. The timestamp is
                        // written only after sendPing returns, so a throw leaves it unsent and it
                        // is tried again later.
                        if (prefs.getLong(key, 0) == 0L) {
                            EventSender.sendPing(ping)
                            prefs.edit().also {
                                it.putLong(key, System.currentTimeMillis())
                                it.apply()
                            }
                        }
                    } catch (e: Throwable) {
                        CrashGuard.handleThrowable(e, EventDispatcher::class.java)
                    }
                }
            }

            3 ->
                Loader.load(target as List<*>, argument as Loader)

            4 ->
                (target as ChatActivity).let { activity ->
                    @Suppress("UNCHECKED_CAST")
                    val d = argument as Array<String>
                    // d must hold three strings, and d[1] must parse as an Int or
                    // NumberFormatException is thrown. The request runs on this thread, and its
                    // result goes to the UI thread.
                    val future = ChatReportRequest(activity, d[0], d[1].toInt(), d[2]).execute()
                    activity.runOnUiThread(ChatActionRunnable(activity, future, 0))
                }

            5 ->
                BatchUploader.upload(target as BatchUploader, argument as UploadItem)

            6 -> {
                val callback = target as CredentialListener
                val e = argument as Exception
                // Only the message of e is carried over, not e itself.
                callback.onError(ClearStateException(e.message))
            }

            7 ->
                LoginButton.attachCallback(target as LoginButton, argument as LoginResultCallback)

            8 ->
                (target as CredentialProviderBeginSignInController)
                    .callback.onResult(argument as CredentialResult)

            9 -> {
                val act = argument as FragmentActivity
                val host = target as BillingNewActivity.PurchaseDialog
                try {
                    // Any failure while formatting or showing the toast is swallowed, and then no
                    // toast appears.
                    AppUtils.showShortToast(act, host.getString(R.string.get_free_super_likes_succeed, ChatStore.retryCount.toString()))
                } catch (ignored: Exception) {
                }
            }

            10 -> {
                val activity = target as FirstTimeLoginActivity
                // The wait dialog is shown before the request starts, so it is already up while
                // the request runs.
                ChatStore.showWaitDialog(activity, R.string.please_wait)
                (argument as GraphRequest).executeAsync()
            }

            11 -> {
                val cr = (target as MainActivity).contentResolver
                val hino = (argument as CardItem).hino
                try {
                    // Only rows for this hino with dur=-2 are removed. hino is bound as a
                    // selection argument, not spliced into the text.
                    cr.delete(Match.CONTENT_URI, "hino=? and dur=-2", arrayOf(hino))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            12 ->
                (target as ArrayList<*>).let { pairs ->
                    val requests = argument as GraphRequestBatch
                    // Each request's own callback runs first, in list order, and then every batch
                    // callback runs. Each element must be a Pair of a callback and its response.
                    for (p in pairs) {
                        @Suppress("UNCHECKED_CAST")
                        val pair = p as Pair<GraphRequest.Callback, GraphResponse>
                        pair.first.onCompleted(pair.second)
                    }
                    for (cb in requests.callbacks) {
                        cb.onBatchCompleted(requests)
                    }
                }

            13 -> {
                val controller = target as CredentialProviderCreatePasswordController
                controller.callback.onResult(argument as CreatePasswordResult)
            }

            14 ->
                Tracker.add(target as TrackerSession, argument as TrackerEvent)

            15 -> {
                val session = target as TrackerSession
                val params = argument as TrackerParams
                if (!CrashGuard.isObjectCrashing(Tracker::class.java)) {
                    try {
                        TrackerWriter.persist(session, params)
                    } catch (e: Throwable) {
                        CrashGuard.handleThrowable(e, Tracker::class.java)
                    }
                }
            }

            16 -> {
                val controller = target as CredentialProviderCreatePublicKeyCredentialController
                controller.callback.onResult(argument as PublicKeyResult)
            }

            17 -> {
                val controller = target as CredentialProviderCreatePublicKeyCredentialController
                val e = argument as Throwable
                controller.callback.onError(CreateUnknownException(e.message))
            }

            18 -> {
                val view = target as View
                val dialog = argument as AnimationDialog
                // Separate try blocks, so a failure while hiding the view still lets the dialog be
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

            20 -> {
                val controller = target as CredentialProviderGetSignInIntentController
                val exceptionRef = argument as Ref.ObjectRef<*>
                (controller.callback as CredentialListener).onError(exceptionRef.element as CredentialException)
            }

            21 -> {
                val list = argument as List<*>
                val existing = GrantStore.getLoadedKeys()
                // key may be null. Loading happens only when this key is not already among the
                // loaded keys.
                val key = target as Int?
                if (!existing.contains(key)) {
                    GrantStore.load(key, list)
                }
            }

            // The arguments are passed in the reverse order: the path first, then the loader.
            22 ->
                TokenLoader.load(argument as String, target as TokenLoader)

            else ->
                ImageFilterView.onBitmapLoaded(target as ImageFilterView, argument as Bitmap)
        }
    }
}
