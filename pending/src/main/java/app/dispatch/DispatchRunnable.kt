package app.dispatch

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.app.Activity
import android.app.job.JobParameters
import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import androidx.credentials.playservices.controllers.BeginSignIn.CredentialProviderBeginSignInController
import androidx.credentials.playservices.controllers.CreatePublicKeyCredential.CredentialProviderCreatePublicKeyCredentialController
import androidx.credentials.playservices.controllers.GetSignInIntent.CredentialProviderGetSignInIntentController
import androidx.work.impl.t_2
import app.ads.MessageKeys
import app.ads.NotificationHelper
import app.callback.RequestCallback
import app.callbacks.ChatAdapter
import app.callbacks.GotMatchClickListener
import app.torvavik.ui.AHAFirebaseMessagingService
import app.torvavik.ui.GotMatchActivityInstant
import app.torvavik.ui.MainActivity
import app.torvavik.ui.R
import app.net.request.Requests
import app.util.ActivityUtils
import api.InviteReporter
import com.facebook.login.widget.LoginButton
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.tencent.qgame.animplayer.AnimView
import com.velbetro.sayhi.ChatActivity
import com.velbetro.sayhi.viewhelper.SmileyPanel
import com.velbetro.sayhi.viewhelper.TenorGifHelper
import common.customview.MyEditTextInstant
import promo.ChatUser
import ra.u_2

/**
 * Runs one of several deferred actions, chosen by [opcode], on [target] with [arg].
 */
class DispatchRunnable(
    @JvmField val target: Any?,
    @JvmField val opcode: Int,
    @JvmField val arg: Any?
) : Runnable {

    /**
     * The opcode picks one branch, and target and arg are cast to the types that branch expects,
     * so a mismatched pair throws ClassCastException here. Any opcode not listed from 0 to 20
     * falls through to the last branch.
     */
    override fun run() {
        when (opcode) {
            0 -> Dispatcher.handle(
                target as Dispatcher?,
                arg as ShowMessageTask?
            )

            // Passing false tells the job scheduler not to reschedule this job.
            1 -> (target as JobInfoSchedulerService).jobFinished(
                arg as JobParameters?,
                false
            )

            2 -> m2.c_2.a(
                target as m2.c_2?,
                arg as t_2?
            )

            3 -> ChatActivity.applyChatSafely(
                target as ChatActivity?,
                arg as ChatUser?
            )

            4 -> InviteReporter.report(
                target as MainActivity?,
                arg as String?
            )

            5 -> u_2.e(
                target as u_2?,
                arg as Exception?
            )

            6 -> Requests.send(
                target as String?,
                arg as RequestCallback?
            )

            7 -> LoginButton.l(
                target as String?,
                arg as LoginButton?
            )

            8 -> SmileyPanel.SmileyViewModel.saveSmileyList(
                target as SmileyPanel.SmileyViewModel?,
                arg as java.util.ArrayList<*>?
            )

            9 -> {
                val gif = target as TenorGifHelper.Gif
                val authorsArray = arg as androidx.lifecycle.t_2<*>
                // When e() returns null, the share is registered with a null author. Otherwise the
                // first string in the array is used.
                TenorGifHelper.registerShare(
                    gif.tenorId,
                    if (authorsArray.e() != null) (authorsArray.e() as Array<String>)[0] else null
                )
            }

            10 -> (target as CredentialProviderBeginSignInController).l().a(
                arg as o0.k_2
            )

            11 -> {
                val remoteMessage = arg as com.google.android.gms.internal.measurement.c_2
                val service = target as AHAFirebaseMessagingService
                var picture: Bitmap? = null
                // If the image load throws, picture stays null and the notification is still
                // shown, just without the image.
                try {
                    picture = com.bumptech.glide.c_2.o(service).e()
                        .k0(MessageKeys.imageUrl(remoteMessage.i()))
                        .c()
                        .n0()
                        .get()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                NotificationHelper.show(service, remoteMessage.m(), remoteMessage.j(), picture)
            }

            12 -> ChatAdapter.swapCursor(
                target as ChatAdapter?,
                arg as Cursor?
            )

            13 -> {
                val gotMatchActivityInstant = target as GotMatchActivityInstant
                val vapOpen =
                    gotMatchActivityInstant.findViewById<AnimView>(R.id.vap_open)
                vapOpen.setVisibility(View.VISIBLE)
                // Each float holds only an end value, so the view scales from its current size up
                // to 1.2.
                val scaleAnimation = ObjectAnimator.ofPropertyValuesHolder(
                    vapOpen,
                    PropertyValuesHolder.ofFloat("scaleX", 1.2f),
                    PropertyValuesHolder.ofFloat("scaleY", 1.2f)
                )
                // Each pass lasts 730 ms. With REVERSE and INFINITE, the view grows and shrinks
                // forever, taking 1460 ms per full cycle.
                scaleAnimation.setDuration(730L)
                scaleAnimation.setInterpolator(AccelerateDecelerateInterpolator())
                scaleAnimation.setRepeatCount(ValueAnimator.INFINITE)
                scaleAnimation.setRepeatMode(ValueAnimator.REVERSE)
                scaleAnimation.start()
                // The running animation and the view are both handed to the click listener.
                vapOpen.setOnClickListener(
                    GotMatchClickListener(
                        gotMatchActivityInstant,
                        scaleAnimation,
                        vapOpen,
                        arg as MyEditTextInstant?
                    )
                )
            }

            14 -> MainActivity.showFirstUseGuide(
                target as MainActivity?,
                arg as View?
            )

            15 -> {
                // Records which Facebook SDK kits are on the classpath and logs when that set changes.
                val context = target as Context
                val appEventsLogger = arg as v4.i?
                val parameters = Bundle()
                var existCount = 0
                // This array and kitParams are matched by index and must keep the same length and
                // order. The index is also the bit position in the saved mask.
                val kitClasses = arrayOf(
                    "com.facebook.core.Core", "com.facebook.login.Login", "com.facebook.share.Share",
                    "com.facebook.places.Places", "com.facebook.messenger.Messenger",
                    "com.facebook.applinks.AppLinks", "com.facebook.marketing.Marketing",
                    "com.facebook.gamingservices.GamingServices", "com.facebook.all.All",
                    "com.android.billingclient.api.BillingClient",
                    "com.android.vending.billing.IInAppBillingService"
                )
                val kitParams = arrayOf(
                    "core_lib_included", "login_lib_included", "share_lib_included",
                    "places_lib_included", "messenger_lib_included", "applinks_lib_included",
                    "marketing_lib_included", "gamingservices_lib_included", "all_lib_included",
                    "billing_client_lib_included", "billing_service_lib_included"
                )
                var index = 0
                while (index < kitClasses.size) {
                    val kitClass = kitClasses[index]
                    val kitParam = kitParams[index]
                    try {
                        Class.forName(kitClass)
                        parameters.putInt(kitParam, 1)
                        // Bit i is set when kitClasses[i] loads. For example, if only Core and
                        // Login are present, the mask is 0b11 = 3. The 11 entries fit in an Int.
                        existCount = existCount or (1 shl index)
                    } catch (ignored: ClassNotFoundException) {
                    }
                    index++
                }
                val sharedPrefs = context.getSharedPreferences("com.facebook.sdk.appEventPreferences", Context.MODE_PRIVATE)
                // The saved value defaults to 0, so if no kit is present and nothing was saved
                // before, nothing is logged. Reordering the arrays changes the mask, which
                // triggers one new log.
                if (sharedPrefs.getInt("kitsBitmask", 0) != existCount) {
                    // The new mask is saved before logging, so each changed set is logged once
                    // even if the logger call throws.
                    sharedPrefs.edit().putInt("kitsBitmask", existCount).apply()
                    // The logger is only dereferenced when the mask changed, so a null arg fails
                    // only on that path.
                    appEventsLogger!!.j("fb_sdk_initialize", parameters)
                }
            }

            16 -> {
                val controller = target as CredentialProviderCreatePublicKeyCredentialController
                val exception = arg as o0.f_2
                CredentialProviderCreatePublicKeyCredentialController.j(controller).a(exception)
            }

            17 -> {
                val controller = target as CredentialProviderCreatePublicKeyCredentialController
                val error = arg as Throwable
                CredentialProviderCreatePublicKeyCredentialController.j(controller).a(
                    q0.a_2(
                        p0.c_2(6),
                        error.message
                    )
                )
            }

            18 -> {
                val group = target as ViewGroup?
                val view = arg as ImageView?
                try {
                    // A null group throws NullPointerException inside the try. It is caught below
                    // and only printed, so nothing is removed.
                    group!!.removeView(view)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            19 -> ActivityUtils.handle(
                target as Activity?,
                arg as String?
            )

            20 -> {
                (target as CredentialProviderGetSignInIntentController).m().a(
                    arg as o0.k_2
                )
            }

            else -> (target as CredentialProviderGetSignInIntentController).m().a(
                arg as o0.n_2
            )
        }
    }
}
