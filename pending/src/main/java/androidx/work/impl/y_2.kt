/*
 * Moves the "androidx.work.workdb" database and its companion files from the default database path
 * to a file of the same name under the directory that a_2.a(context) returns. Nothing happens
 * below API 23 or when the database file is absent. Each source file that exists is renamed in
 * turn, and a failed rename leaves that file where it was.
 */
@file:JvmName("y_2")

package androidx.work.impl

import android.content.Context
import android.os.Build
import java.io.File
import l2.m_2

fun a(context: Context) {
    val dbFile: File = context.getDatabasePath("androidx.work.workdb")
    if (Build.VERSION.SDK_INT >= 23) {
        if (dbFile.exists()) {
            m_2.a()

            // For a source path P and destination D the map has four entries: P-journal, P-shm and
            // P-wal map to the matching D paths first, then P maps to D last, because associate
            // and plus keep insertion order.
            val map: Map<File, File> =
                if (Build.VERSION.SDK_INT >= 23) {
                    val src: File = context.getDatabasePath("androidx.work.workdb")
                    val dest: File =
                        if (Build.VERSION.SDK_INT < 23) context.getDatabasePath("androidx.work.workdb")
                        else File(a_2.a(context), "androidx.work.workdb")
                    val suffixes: Array<String> = z_2.a()
                    // Each companion file (journal, shm, wal) moves together with the database file.
                    val suffixMap: Map<File, File> = suffixes.associate { suffix ->
                        File(src.path + suffix) to File(dest.path + suffix)
                    }
                    suffixMap + (src to dest)
                } else emptyMap()

            for (entry in map.entries) {
                val oldFile = entry.key
                val newFile = entry.value
                // A companion file that was never written is skipped.
                if (!oldFile.exists()) continue
                // The toString() calls are what is left of removed log messages.
                if (newFile.exists()) {
                    m_2.a()
                    newFile.toString()
                }
                if (oldFile.renameTo(newFile)) {
                    oldFile.toString()
                    newFile.toString()
                } else {
                    oldFile.toString()
                    newFile.toString()
                }
                m_2.a()
            }
        }
    }
}
