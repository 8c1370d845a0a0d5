package androidx.work.impl

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.animation.AnimationUtils
import androidx.credentials.playservices.controllers.BeginSignIn.CredentialProviderBeginSignInController
import androidx.credentials.playservices.controllers.CreatePublicKeyCredential.CredentialProviderCreatePublicKeyCredentialController
import androidx.credentials.playservices.controllers.GetSignInIntent.CredentialProviderGetSignInIntentController
import androidx.work.impl.workers.ConstraintTrackingWorker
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
import credentialerrors.SignInIntentException
import credentials.CredentialListener
import domerrors.DomErrorKind
import futures.WorkFuture
import handlers.PayloadHandler
import kotlin.jvm.internal.Ref
import listeners.ActionListener
import org.json.JSONException
import payloads.Payload
import publickeyerrors.PublicKeyDomException
import views.ViewBinder
import workmodel.WorkRunId

/**
 * Runs one of several deferred actions, chosen by [a], with [b] as the target
 * and [c] as its argument.
 */
class m_2(@JvmField val b: Any?, @JvmField val a: Int, @JvmField val c: Any?) :
    Runnable {
    /**
     * The value of a decides which types b and c must have; a pairing that does not match throws
     * ClassCastException when the runnable runs, not when it is built.
     */
    override fun run() {
        when (a) {
            0 -> {
                n_2.b(
                    b as n_2,
                    c as WorkRunId
                )
            }

            1 -> {
                ActionListener.dispatch(
                    b as ActionListener,
                    c as ActionListener.Action
                )
            }

            2 -> {
                PayloadHandler.handle(
                    b as PayloadHandler,
                    c as Payload
                )
            }

            3 -> {
                (b as CredentialListener).onError(c)
            }

            4 -> {
                ConstraintTrackingWorker.c(
                    b as ConstraintTrackingWorker,
                    c as WorkFuture
                )
            }

            5 -> {
                AnimListActivity.GifEncoderDialog.encodeGifs(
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
                // b must be an array of at least two strings; pageIds[0] is the id attached to
                // both outcomes below.
                val pageIds: Array<String> = b as Array<String>
                val jObj = TenorGifHelper.fetchSearchPage(pageIds[0], pageIds[1])
                val livedata: androidx.lifecycle.u_2<TenorGifHelper.SearchPage> =
                    c as androidx.lifecycle.u_2<TenorGifHelper.SearchPage>
                // A null fetch result still produces a SearchPage carrying pageIds[0], so the
                // receiver of livedata gets a value either way.
                if (jObj != null) {
                    livedata.m(TenorGifHelper.SearchPage(pageIds[0], jObj))
                } else {
                    livedata.m(TenorGifHelper.SearchPage(pageIds[0]))
                }
            }

            // The ObjectRef element is read only when this runs, so an assignment to it after the
            // runnable was created is the one delivered to onError.
            8 -> {
                (
                        (b as CredentialProviderBeginSignInController).l()
                                as CredentialListener
                        ).onError((c as Ref.ObjectRef<*>).element)
            }

            9 -> {
                val dialog = b as BillingNewActivity.IntroBillingDialog
                // Any exception from onProductsLoaded is printed and dropped so it does not escape
                // run.
                try {
                    dialog.onProductsLoaded(c as List<*>)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            10 -> {
                val activity: Activity = b as FirstTimeLoginActivityInstant
                val iresultData = Intent()
                iresultData.putExtra("app.torvavik.dt", true)
                // c may be null, in which case the "hino" extra holds null.
                iresultData.putExtra("hino", c as String?)
                // The result must be set before finish so the calling activity receives it.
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
                // The view is made visible before the animation starts so the scale-up is seen
                // from its first frame.
                view.visibility = View.VISIBLE
                view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_up))
            }

            14 -> {
                val controller = b as CredentialProviderCreatePublicKeyCredentialController
                // The exception message may be null and is passed on as is.
                val ce = c as JSONException
                CredentialProviderCreatePublicKeyCredentialController.j(controller)
                    .onError(PublicKeyDomException(DomErrorKind(1), ce.message))
            }

            15 -> {
                ViewBinder.bind(b as View, c as ViewBinder)
            }

            16 -> {
                (b as CredentialProviderGetSignInIntentController).m()
                    .onError(c as SignInIntentException)
            }

            else -> {
                // Any a outside 0 to 16, negatives included, lands here.
                androidx.constraintlayout.motion.widget.p_2.a(
                    b as androidx.constraintlayout.motion.widget.p_2,
                    c as Array<View>
                )
            }
        }
    }
}
