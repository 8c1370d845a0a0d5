package loader

import android.content.Context
import android.database.ContentObserver
import android.database.Cursor
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Cursor loading for the chat screens' message lists.
 */
object CursorLoaders {
    private val worker: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * LiveData of a provider query (getUri, getProjection): it loads on a worker thread when it
     * first gets an observer and again whenever the provider reports a change under the uri or for the
 * cursor. The
     * newest cursor is [cursor]; the one it replaces is closed. The owner closes the last one.
     */
    abstract class CursorLoader(context: Context) : LiveData<Cursor>() {
        private val resolver = context.applicationContext.contentResolver
        private val mainHandler = Handler(Looper.getMainLooper())
        private var registered = false
        private val changeObserver = object : ContentObserver(mainHandler) {
            override fun onChange(selfChange: Boolean) {
                load()
            }
        }

        var cursor: Cursor? = null
            private set

        abstract fun getUri(): Uri

        abstract fun getProjection(): Array<String>

        override fun onActive() {
            if (!registered) {
                resolver.registerContentObserver(getUri(), true, changeObserver)
                registered = true
            }
            if (cursor == null) {
                load()
            }
        }

        override fun onInactive() {
            if (registered) {
                resolver.unregisterContentObserver(changeObserver)
                registered = false
            }
        }

        /** Queries again on the worker thread and delivers the result on the main thread. */
        fun load() {
            val uri = getUri()
            val projection = getProjection()
            worker.execute {
                val c = try {
                    // a change the provider notifies for the cursor loads it again
                    resolver.query(uri, projection, null, null, null)?.also { it.registerContentObserver(changeObserver) }
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                mainHandler.post { deliver(c) }
            }
        }

        private fun deliver(c: Cursor?) {
            val old = cursor
            cursor = c
            value = c
            if (old != null && old !== c && !old.isClosed) {
                old.close()
            }
        }
    }
}
