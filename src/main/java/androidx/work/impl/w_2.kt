package androidx.work.impl

import app.ads.ResultCallback
import app.callbacks.DeferredActionRunnable
import app.torvavik.ui.MainActivityInstant

/**
 * App code under a shrunk name (not part of WorkManager): holds its owner [b] for the loaders and
 * adapters that read it back, and, as a result callback, hands a MainActivityInstant's location
 * result to the UI thread.
 */
class w_2(@JvmField val b: Any?) : ResultCallback {

    override fun onResult(resultCode: Int, result: Any?) = e(resultCode, result)

    fun e(source: Int, message: Any?) {
        val oThis = b as MainActivityInstant
        // runOnUiThread runs the action at once when already on the UI thread, otherwise it is
        // queued there.
        oThis.runOnUiThread(
            DeferredActionRunnable(
                oThis,
                source,
                message,
                0
            )
        )
    }
}
