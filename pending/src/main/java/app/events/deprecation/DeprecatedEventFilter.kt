/*
 * Keeps two deny lists built from the app's event settings JSON: event names to drop outright, and
 * per-event parameter names to strip. enable() turns filtering on and loads the lists.
 * filterParams removes deprecated keys from one event's parameter map in place, and filterEvents
 * removes deprecated events from a list in place. Both filters do nothing until enable has run.
 * Every entry point returns early while CrashShield reports this class as crashing, and passes any
 * throwable to CrashShield.
 */
package app.events.deprecation

import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet

import org.json.JSONObject

import events.ProfileLoadCallback

import sdk.SyncWorker

import shield.CrashShield

import support.AppSettingsManager
import support.Utils

object DeprecatedEventFilter {
    /**
     * Replaced on every load, because loadConfig clears it before parsing.
     */
    private var deprecatedParams = ArrayList<DeprecatedEvent>()
    /**
     * Never cleared, so names from earlier loads stay in the set.
     */
    private var deprecatedEvents = HashSet<String>()
    private var enabled = false

    @JvmStatic
    fun enable() {
        if (CrashShield.isCrashing(DeprecatedEventFilter::class.java)) {
            return
        }
        try {
            // The flag is set before loading, so the filters still run on whatever lists exist if
            // settings are missing or parsing stops early.
            enabled = true
            loadConfig()
        } catch (e: Throwable) {
            CrashShield.handle(e, DeprecatedEventFilter::class.java)
            return
        }
    }

    @Synchronized
    private fun loadConfig() {
        if (CrashShield.isCrashing(this)) {
            return
        }
        try {
            // Without settings for the app id, nothing is loaded.
            val config = AppSettingsManager.queryAppSettings(SyncWorker.getAppId(), false) ?: return
            var configStr = config.eventSettingsJson()
            if (configStr != null && configStr.length > 0) {
                val obj = JSONObject(configStr)
                deprecatedParams.clear()
                // Each top-level key is an event name whose value is an object, for example
                // {"purchase":{"deprecated_param":["coupon"]}} yields DeprecatedEvent("purchase",
                // ["coupon"]).
                val events: MutableIterator<String> = obj.keys()
                while (events.hasNext()) {
                    val eventsKey = events.next()
                    // getJSONObject throws on a non-object value; the Exception catch below then
                    // ends parsing, so keys after it are not read.
                    val dict = obj.getJSONObject(eventsKey)
                    if (dict != null) {
                        // A missing flag reads as false, so the event gets a parameter entry, with
                        // an empty list if "deprecated_param" is absent too.
                        val deprecate = dict.optBoolean("is_deprecated_event")
                        if (deprecate) {
                            deprecatedEvents.add(eventsKey)
                        } else {
                            var paramsJSONArray = dict.optJSONArray("deprecated_param")
                            val deprecatedParam = ArrayList<String>()
                            val deprecatedEvent = DeprecatedEvent(eventsKey, deprecatedParam)
                            if (paramsJSONArray != null) {
                                deprecatedEvent.params = Utils.jsonArrayToList(paramsJSONArray)
                            }
                            deprecatedParams.add(deprecatedEvent)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // swallow
        } catch (e: Throwable) {
            CrashShield.handle(e, this)
            return
        }
    }

    @JvmStatic
    fun filterParams(eventName: String, parameters: HashMap<String, Any?>) {
        if (CrashShield.isCrashing(DeprecatedEventFilter::class.java)) {
            return
        }
        try {
            if (!enabled) {
                return
            }
            // Removal goes through the copied key list, so the loop never iterates the map it is
            // changing.
            var keys = ArrayList(parameters.keys)
            var events = ArrayList(deprecatedParams)

            // process the local copies
            for (event in events) {
                // Several entries may share a name; each one's params are removed.
                if (event.eventName != eventName) continue
                for (key in keys) {
                    if (event.params.contains(key)) {
                        parameters.remove(key)
                    }
                }
            }
        } catch (e: Throwable) {
            CrashShield.handle(e, DeprecatedEventFilter::class.java)
            return
        }
    }

    @JvmStatic
    fun filterEvents(events: ArrayList<ProfileLoadCallback>) {
        if (CrashShield.isCrashing(DeprecatedEventFilter::class.java)) {
            return
        }
        try {
            if (!enabled) {
                return
            }
            // The iterator's remove deletes in place without breaking the iteration.
            val iterator = events.iterator()
            while (iterator.hasNext()) {
                val event = iterator.next()
                if (deprecatedEvents.contains(event.getName())) {
                    iterator.remove()
                }
            }
        } catch (e: Throwable) {
            CrashShield.handle(e, DeprecatedEventFilter::class.java)
            return
        }
    }

    class DeprecatedEvent(val eventName: String, var params: ArrayList<String>)
}
