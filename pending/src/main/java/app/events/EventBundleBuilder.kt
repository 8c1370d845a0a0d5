/*
 * Builds the Bundle sent for one flush: the flush type's name and the application id, plus a JSON
 * list of the surviving events when the type is CUSTOM_APP_EVENTS. serializeEvents makes a copy of
 * the list, removes deprecated events, checks settings to see whether automatic events are
 * allowed, and keeps only events with a valid checksum. Both methods return null when
 * ExceptionGuard has disabled them or when anything throws; the error is first passed to
 * ExceptionGuard.
 */
package app.events

import android.os.Bundle
import app.analytics.AppEvent
import app.events.deprecation.DeprecatedEventFilter
import app.platform.SettingsManager
import app.safety.ExceptionGuard
import org.json.JSONArray

object EventBundleBuilder {
    @JvmStatic
    fun buildEventBundle(
        flushResult: ProfileLoadCallback.EventType,
        applicationId: String,
        appEvents: List<AppEvent>
    ): Bundle? {
        if (ExceptionGuard.isDisabled(EventBundleBuilder::class.java)) {
            return null
        }

        try {
            val bundle = Bundle()
            bundle.putString("event", flushResult.toString())
            bundle.putString("app_id", applicationId)
            // For every other flush type the bundle carries only event and app_id.
            if (ProfileLoadCallback.EventType.CUSTOM_APP_EVENTS == flushResult) {
                // If serializeEvents returns null, the !! throws; the outer catch reports the
                // error, and the method returns null.
                val events =
                    serializeEvents(applicationId, appEvents)!!
                // If filtering removes every event, null is returned instead of a bundle with an
                // empty list.
                if (events.length() == 0) {
                    return null
                }
                bundle.putString("custom_events", events.toString())
            }
            return bundle
        } catch (e: Throwable) {
            ExceptionGuard.handle(e, EventBundleBuilder::class.java)
            return null
        }
    }

    private fun serializeEvents(
        appId: String,
        appEvents: List<AppEvent>
    ): JSONArray? {
        if (ExceptionGuard.isDisabled(this)) {
            return null
        }
        try {
            val array = JSONArray()
            // The deprecation filter gets a mutable copy, so the caller's list is never passed to
            // it.
            val deprecatedEvents = appEvents.toMutableList()
            DeprecatedEventFilter.filterEvents(deprecatedEvents)
            // Stays false when settings are missing or the fetch throws, so automatic events are
            // then left out.
            var isCodelessEvent = false
            if (!ExceptionGuard.isDisabled(this)) {
                try {
                    val settings =
                        SettingsManager.fetchSettings(appId, false)
                    if (settings != null) {
                        isCodelessEvent = settings.allowsAutomaticEvents()
                    }
                } catch (e: Throwable) {
                    ExceptionGuard.handle(e, this)
                }
            }
            for (appEvent in deprecatedEvents) {
                // events with an invalid checksum are skipped
                if (appEvent.isChecksumValid()) {
                    // This reduces to "not automatic, or automatic events allowed". A manual event
                    // is always kept; an automatic one is dropped when allowsAutomaticEvents()
                    // returned false.
                    if (!appEvent.isAutomatic() || (appEvent.isAutomatic() && isCodelessEvent)) {
                        array.put(appEvent.getJsonObject())
                    }
                }
            }
            return array
        } catch (e: Throwable) {
            ExceptionGuard.handle(e, this)
            return null
        }
    }
}
