/*
 * Holds one deferred action chosen by an integer code and runs it when executed as a Runnable. The
 * constructor fields carry everything the action needs, so the code's only state is what it was
 * built with. run casts target and arg as the chosen branch requires and hands them to the helper,
 * task or view code for that branch. Codes not handled here throw IllegalArgumentException.
 */
package app.dispatch

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import app.ads.ChatMessageUtils
import app.ads.NotificationHelper
import app.callbacks.ChatAdapter
import app.callbacks.GotMatchClickListener
import app.torvavik.ui.AHAFirebaseMessagingService
import app.torvavik.ui.GotMatchActivity
import app.torvavik.ui.MainActivity
import app.torvavik.ui.R
import api.InviteReporter
import api.UrlListTask
import app.ads.ResultCallback
import com.tencent.qgame.animplayer.AnimView
import com.velbetro.sayhi.ChatActivity
import com.velbetro.sayhi.viewhelper.SmileyPanel
import com.velbetro.sayhi.viewhelper.TenorGifHelper
import common.customview.MyEditText
import promo.ChatUser

/**
 * Runs one of several deferred actions of the app, chosen by [opcode], on [target] with [arg]
 * (the shrunk build merged them into one class).
 */
class DispatchRunnable(
    @JvmField val target: Any?,
    @JvmField val opcode: Int,
    @JvmField val arg: Any?
) : Runnable {

    /**
     * The opcode picks one branch, and target and arg are cast to the types that branch expects,
     * so a mismatched pair throws ClassCastException here.
     */
    override fun run() {
        // Only codes 3, 4, 6, 8, 9, 11, 12, 13, 14 and 18 are handled. Any other value, such as 5
        // or 7, reaches the else branch and throws.
        when (opcode) {
            3 -> ChatActivity.applyChatSafely(
                target as ChatActivity,
                arg as ChatUser
            )

            4 -> InviteReporter.send(
                target as MainActivity?,
                arg as String?
            )

            // The task is run on the calling thread by calling run directly, not started on a new
            // one.
            6 -> UrlListTask(
                target as String?,
                arg as ResultCallback?
            ).run()

            8 -> SmileyPanel.SmileyViewModel.saveSmileyList(
                target as SmileyPanel.SmileyViewModel?,
                arg as java.util.ArrayList<*>?
            )

            9 -> {
                val gif = target as TenorGifHelper.Gif
                val authorsArray = arg as androidx.lifecycle.LiveData<*>
                // A non-null LiveData value must be a String array with at least one element,
                // because only element 0 is passed on as the second argument. A null value passes
                // null instead.
                TenorGifHelper.registerShare(
                    gif.tenorId,
                    if (authorsArray.value != null) (authorsArray.value as Array<String>)[0] else null
                )
            }

            11 -> {
                val remoteMessage = arg as com.google.android.gms.internal.measurement.c_2
                val service = target as AHAFirebaseMessagingService
                var picture: Bitmap? = null
                try {
                    // get blocks the calling thread until Glide finishes or fails. Any exception
                    // from loading is printed and leaves picture null.
                    picture = com.bumptech.glide.Glide.with(service).asBitmap()
                        .load(ChatMessageUtils.buildFilterUrl(remoteMessage.i()))
                        .circleCrop()
                        .submit()
                        .get()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The notification is shown even when the image could not be loaded, in which case
                // null is passed for the picture.
                NotificationHelper.showNotification(service, remoteMessage.m(), remoteMessage.j(), picture)
            }

            12 -> ChatAdapter.swapCursor(
                target as ChatAdapter,
                arg as Cursor?
            )

            13 -> {
                val gotMatchActivityInstant = target as GotMatchActivity
                val vapOpen =
                    gotMatchActivityInstant.findViewById<AnimView>(R.id.vap_open)
                vapOpen.setVisibility(View.VISIBLE)
                // Each holder has a single target value, so both axes animate from the view's
                // current scale to 1.2. With a start scale of 1.0, the view grows to 1.2 in 730 ms
                // and, with the settings below, shrinks back in another 730 ms.
                val scaleAnimation = ObjectAnimator.ofPropertyValuesHolder(
                    vapOpen,
                    PropertyValuesHolder.ofFloat("scaleX", 1.2f),
                    PropertyValuesHolder.ofFloat("scaleY", 1.2f)
                )
                scaleAnimation.setDuration(730L)
                scaleAnimation.setInterpolator(AccelerateDecelerateInterpolator())
                // INFINITE with REVERSE keeps the pulse running back and forth until something
                // cancels the animator.
                scaleAnimation.setRepeatCount(ValueAnimator.INFINITE)
                scaleAnimation.setRepeatMode(ValueAnimator.REVERSE)
                scaleAnimation.start()
                // The listener receives the running animator and the view along with the activity
                // and the optional edit text.
                vapOpen.setOnClickListener(
                    GotMatchClickListener(
                        gotMatchActivityInstant,
                        scaleAnimation,
                        vapOpen,
                        arg as MyEditText?
                    )
                )
            }

            14 -> MainActivity.showFirstUseGuide(
                target as MainActivity,
                arg as View
            )

            18 -> {
                val group = target as ViewGroup?
                val view = arg as ImageView?
                try {
                    // A null group makes the non-null assertion throw inside the try. That
                    // exception, like any thrown by removeView, is only printed, so this code
                    // never fails the caller.
                    group!!.removeView(view)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            else -> throw IllegalArgumentException("kind $opcode")
        }
    }
}
