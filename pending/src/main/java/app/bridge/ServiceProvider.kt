/*
 * Creates a new BackendUploader on every get() call and caches nothing, so each call returns a
 * separate instance. Each injected dependency is read from its source at that moment. The context
 * and WorkScheduler come from loosely typed holders and are cast, so a holder supplying another
 * type fails with ClassCastException at get().
 */
package app.bridge

import android.content.Context
import app.clock.ElapsedClock
import app.di.InstanceSource
import app.factory.BackendRegistry
import app.inject.InstanceHolder
import app.inject.ValueFactory
import app.store.EventStore
import app.store.MetricsStore
import app.sync.SyncGuard
import app.timing.TickSource
import app.timing.TimeSource
import com.facebook.login.p_2
import kotlin.jvm.internal.e0_2
import java.util.concurrent.Executor

class ServiceProvider(
    private val androidContextProvider: InstanceHolder,
    private val configProvider: InstanceSource<BackendRegistry>,
    private val dataManagerProvider: InstanceSource<EventStore>,
    private val userManagerProvider: p_2,
    private val executorProvider: InstanceSource<Executor>,
    private val authManagerProvider: InstanceSource<SyncGuard>,
    userStorageProvider: TimeSource,
    locationServiceProvider: TickSource,
    private val eventTrackerProvider: InstanceSource<MetricsStore>
) : ValueFactory {
    override fun get(): Any {
        // Argument order must match the BackendUploader constructor, because several of these
        // dependencies are only resolved by these casts at runtime.
        return BackendUploader(
            androidContextProvider.get() as Context,
            configProvider.get(),
            dataManagerProvider.get(),
            userManagerProvider.get() as WorkScheduler,
            executorProvider.get(),
            authManagerProvider.get(),
            e0_2(),
            ElapsedClock(),
            eventTrackerProvider.get()
        )
    }
}
