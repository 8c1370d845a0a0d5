/*
 * Runs one deferred action chosen by the integer a, casting b to the target object and c to the
 * argument that action expects. Kinds 5, 6, 11 and 12 forward to static helpers on the target
 * class, 7 fetches a search page and posts it to LiveData, and 9 hands a product list to a billing
 * dialog. Kind 10 finishes a login activity with a result Intent, and 13 reveals and animates a
 * view. A wrong kind fails only when run, not at construction.
 */
package androidx.work.impl

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.animation.AnimationUtils
import androidx.lifecycle.MutableLiveData
import app.torvavik.ui.BillingNewActivity
import app.torvavik.ui.FirstTimeLoginActivityInstant
import app.torvavik.ui.MainActivity
import app.torvavik.ui.R
import app.torvavik.ui.TouristMainActivity
import promo.CardItem
import com.melrabex.chatroulette.structs.MyLocation
import com.velbetro.sayhi.viewhelper.AnimListActivity
import com.velbetro.sayhi.viewhelper.SmileyPanel
import com.velbetro.sayhi.viewhelper.TenorGifHelper

/**
 * App code the shrunk build merged into one Runnable (not part of WorkManager): runs one of
 * several deferred actions, chosen by [a], with [b] as the target and [c] as its argument.
 */
class m_2(@JvmField val b: Any?, @JvmField val a: Int, @JvmField val c: Any?) :
    Runnable {
    override fun run() {
        when (a) {
            5 -> {
                AnimListActivity.GifEncoderDialog.encodeGif(
                    b as AnimListActivity.GifEncoderDialog,
                    c as Context
                )
            }

            6 -> {
                SmileyPanel.SmileyViewModel.addRecent(
                    b as SmileyPanel.SmileyViewModel,
                    c as String
                )
            }

            7 -> {
                // b must hold at least two strings. The first goes both to the fetch and into the
                // posted SearchPage, and the second goes to the fetch only.
                val pageIds: Array<String> = b as Array<String>
                val jObj = TenorGifHelper.fetchSearchPage(pageIds[0], pageIds[1])
                val livedata: MutableLiveData<TenorGifHelper.SearchPage> =
                    c as MutableLiveData<TenorGifHelper.SearchPage>
                // A null fetch result still posts a SearchPage carrying just the first string, so
                // observers get an answer either way. postValue lets this run off the main thread.
                if (jObj != null) {
                    livedata.postValue(TenorGifHelper.SearchPage(pageIds[0], jObj))
                } else {
                    livedata.postValue(TenorGifHelper.SearchPage(pageIds[0]))
                }
            }

            9 -> {
                val dialog = b as BillingNewActivity.IntroBillingDialog
                // Any exception from onProductsLoaded is printed and swallowed, so the thread
                // running this keeps going.
                try {
                    dialog.onProductsLoaded(c as List<app.chat.PurchaseManager.ProductItem>)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            10 -> {
                val activity: Activity = b as FirstTimeLoginActivityInstant
                val iresultData = Intent()
                iresultData.putExtra("app.torvavik.dt", true)
                iresultData.putExtra("hino", c as String?)
                // The result must be set before finish so the caller receives RESULT_OK with the
                // boolean flag and the possibly-null string c.
                activity.setResult(Activity.RESULT_OK, iresultData)
                activity.finish()
            }

            11 -> {
                MainActivity.onLocationReady(
                    b as MainActivity,
                    c as MyLocation
                )
            }

            12 -> {
                MainActivity.addCardToDeck(
                    b as MainActivity,
                    c as CardItem
                )
            }

            13 -> {
                val activity = b as TouristMainActivity
                val view = c as View
                // The view is made visible before the scale-up animation starts, so the animation
                // can be seen.
                view.visibility = View.VISIBLE
                view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_up))
            }

            else -> throw IllegalArgumentException("kind $a")
        }
    }
}
