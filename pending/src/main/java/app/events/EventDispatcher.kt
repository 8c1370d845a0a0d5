/*
 * Decides whether app events may be logged, and queues single events for background handling.
 * isLoggingAllowed requires all three checks to pass. enqueueEvent drops automatic events whose
 * names are not in a fixed set and gives the rest to the SyncWorker executor. Failures are passed
 * to ExceptionGuard and result in false or a silent drop.
 */
package app.events

import androidx.core.content.res.h_2
import app.analytics.AppEvent
import app.platform.SdkUtils
import app.safety.ExceptionGuard
import app.sdk.SyncWorker

object EventDispatcher {
    /**
     * Only automatic events need a name from this set; non-automatic events pass whatever their
     * name.
     */
    private val APP_SUPPORTED_EVENTS = setOf(
        "fb_mobile_purchase",
        "StartTrial",
        "Subscribe"
    )

    @JvmStatic
    val isLoggingAllowed: Boolean
        get() {
            if (ExceptionGuard.isDisabled(EventDispatcher::class.java)) {
                return false
            }

            try {
                // Short-circuits at the first check that fails, so later checks are skipped.
                return (!SyncWorker.isLimited(SyncWorker.getContext())
                        && !SdkUtils.isRestricted()
                        && ProfileLoadCallback.isAvailable())
            } catch (e: Throwable) {
                ExceptionGuard.handle(e, EventDispatcher::class.java)
                return false
            }
        }

    @JvmStatic
    fun enqueueEvent(applicationId: String, appEvent: AppEvent) {
        if (ExceptionGuard.isDisabled(EventDispatcher::class.java)) {
            return
        }
        try {
            if (ExceptionGuard.isDisabled(this)) {
                return
            }
            try {
                // A failure while reading the event is reported and the event is dropped instead
                // of queued.
                val isCodelessEvent =
                    appEvent.isAutomatic() && APP_SUPPORTED_EVENTS.contains(appEvent.getName())
                if (appEvent.isAutomatic() && !isCodelessEvent) {
                    return
                }
            } catch (e: Throwable) {
                ExceptionGuard.handle(e, this)
                return
            }
            SyncWorker.getExecutor()
                .execute(h_2(applicationId, 3, appEvent))
        } catch (e: Throwable) {
            ExceptionGuard.handle(e, EventDispatcher::class.java)
        }
    }
}
