/*
 * Wraps either a readable file or a lock-guarded map of t_2 entries keyed by WorkRunId, and the
 * constructor used decides what a and b hold. In file mode b is the File and a stays null until
 * h() opens it, so c returns -1 and g and a() do nothing before that call. f passes only the path
 * to a MediaExtractor. In map mode a is a plain Object used as the monitor for every map access,
 * and b is the LinkedHashMap.
 */
package androidx.work.impl

import android.media.MediaExtractor
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.RandomAccessFile
import java.io.Serializable
import java.util.LinkedHashMap
import workmodel.WorkRunId

/**
 * Either reads a file (built from a [File]) or keeps a lock-guarded map of
 * tokens by work id (built with no arguments).
 */
class u_2 {
    /**
     * Holds null, the opened RandomAccessFile or the lock object, depending on the constructor and
     * on whether h() has run.
     */
    private var a: Any? = null
    private val b: Serializable

    @Throws(FileNotFoundException::class)
    constructor(db: File) {
        this.b = db
        // A missing path, a directory or an unreadable file fails here at construction rather than
        // later in h().
        if (!db.exists() || !db.isFile() || !db.canRead()) {
            throw FileNotFoundException("Unable to read $db")
        }
    }

    @Throws(FileNotFoundException::class)
    fun h() {
        this.a = RandomAccessFile(this.b as File, "r")
    }

    fun b(oVar: WorkRunId): Boolean {
        synchronized(this.a!!) {
            return (this.b as LinkedHashMap<WorkRunId, t_2>).containsKey(oVar)
        }
    }

    constructor() {
        this.a = Object()
        this.b = LinkedHashMap<WorkRunId, t_2>()
    }


    @Throws(IOException::class)
    fun f(source: MediaExtractor) {
        source.setDataSource((this.b as File).toString())
    }

    /**
     * n is narrowed with toInt, so values beyond Int range wrap. skipBytes may skip fewer bytes
     * than asked.
     */
    @Throws(IOException::class)
    fun g(n: Long) {
        val h: RandomAccessFile? = this.a as RandomAccessFile?
        h?.skipBytes(n.toInt())
    }

    /**
     * Reads up to size bytes into buffer starting at index 0 and returns the count read, or -1 at
     * end of file.
     */
    @Throws(IOException::class)
    fun c(size: Int, buffer: ByteArray?): Int {
        val h: RandomAccessFile? = this.a as RandomAccessFile?
        return h?.read(buffer, 0, size) ?: -1
    }

    fun d(id: WorkRunId): t_2? {
        synchronized(this.a!!) {
            return (this.b as LinkedHashMap<WorkRunId, t_2>).remove(id)
        }
    }

    /**
     * Returns the existing entry, or creates and stores one, all under the lock so concurrent
     * callers get the same instance.
     */
    fun i(id: WorkRunId): t_2? {
        synchronized(this.a!!) {
            val o = (this.b as LinkedHashMap<WorkRunId, t_2>)[id]
            if (o != null) return o
            val t = t_2(id)
            (this.b as LinkedHashMap<WorkRunId, t_2>).put(id, t)
            return t
        }
    }

    /**
     * Matches are collected first and removed afterwards, because removing from the map while
     * iterating it would throw ConcurrentModificationException. The result keeps insertion order
     * and is empty when nothing matches.
     */
    fun e(workSpecId: String): List<t_2> {
        synchronized(this.a!!) {
            var m = LinkedHashMap<WorkRunId, t_2>()
            for ((key, value) in (this.b as LinkedHashMap<WorkRunId, t_2>)) {
                if (key.workSpecId() == workSpecId) {
                    m.put(key, value)
                }
            }
            for (id in m.keys) {
                (this.b as LinkedHashMap<WorkRunId, t_2>).remove(id)
            }
            return m.values.toList()
        }
    }

    @Throws(IOException::class)
    fun a() {
        val h: RandomAccessFile? = this.a as RandomAccessFile?
        h?.close()
    }
}
