/*
 * Holds the three companion-file suffixes that y_2 appends to database paths.
 */
package androidx.work.impl

import l2.m_2

object z_2 {

    private val a: Array<String> = arrayOf("-journal", "-shm", "-wal")

    @JvmField
    val b: Int = 0

    init {
        m_2.c("WrkDbPathHelper")
    }

    @JvmStatic
    fun a(): Array<String> = a
}
