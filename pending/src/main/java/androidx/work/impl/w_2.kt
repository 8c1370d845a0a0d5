package androidx.work.impl

import android.content.Context
import app.torvavik.ui.MainActivityInstant
import app.callbacks.DeferredActionRunnable
import charsets.TextCharsets
import dbframework.PlatformOpenHelper
import dbhelper.DbOpenHelper
import events.Event
import events.EventSink
import functions.Transform
import guard.CriticalGuard
import handlers.HandledEvent
import listeners.ResultCallback
import receivers.EventReceiver
import sessions.SessionEventCodec
import sessions.SessionEventData
import stores.BackingStore

/**
 * Adapts [b] to whichever of the implemented interfaces the caller uses.
 */
class w_2(@JvmField val b: Any?) :
    DbOpenHelper.Factory, CriticalGuard.Section, EventSink, Transform, ResultCallback {
    /**
     * Only name and callback are copied from configuration; the no-backup directory and allowing
     * data loss are always forced on.
     */
    override fun a(configuration: DbOpenHelper.Config): DbOpenHelper {
        val context = b as Context
        var builder = DbOpenHelper.Config.Builder(context)
        builder.name(configuration.name)
        builder.callback(configuration.callback)
        builder.useNoBackupDirectory()
        builder.allowDataLoss()
        val newConfig = builder.build()
        return PlatformOpenHelper(
            newConfig.context,
            newConfig.name,
            newConfig.callback,
            newConfig.useNoBackupDirectory,
            newConfig.allowDataLoss
        )
    }

    override fun b(event: Event?) {
        // A null event is passed through unchanged.
        EventReceiver.receive(b as EventReceiver, event as HandledEvent?)
    }

    override fun execute(): Any? {
        return (b as BackingStore).read()
    }

    override fun apply(pojo: Any?): Any {
        val modelLite = pojo as SessionEventData
        val encoder = SessionEventCodec.encoder()
        val json = encoder.encode(modelLite)
        return json.toByteArray(TextCharsets.DEFAULT)
    }

    override fun e(source: Int, message: Any?) {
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
