package app.ui.router

import android.content.Context
import android.os.Parcel

import app.torvavik.ui.R

import com.airbnb.lottie.d_2
import com.airbnb.lottie.f_2
import com.google.android.gms.internal.ads.zzhaj
import com.google.android.gms.tasks.Task
import com.google.android.material.tabs.TabLayout
import com.google.firebase.installations.FirebaseInstallationsRegistrar
import com.google.firebase.sessions.FirebaseSessionsRegistrar

import common.Callbacks

import extensions.ContextValue

import filtering.FilterTask
import filtering.MessageFilterConfig

import holders.ContextHolder

import hooks.Hook

import java.io.File
import java.util.ArrayList
import java.util.Collections
import java.util.Objects

import kotlin.jvm.internal.e0_2

import org.json.JSONArray

import registry.ComponentCreator
import registry.DependencyContainer

import reports.ErrorReport
import reports.ErrorReportCallback

import sdk.ReportingConfig
import sdk.SyncWorker

import shape.ClampedCorner
import shape.Corner
import shape.FixedCorner
import shape.ShapeModel

import shield.CrashShield

import sorting.IndexedComparator

import support.FeatureGate
import support.ReportFileFilter
import support.Utils

import targets.TextImageTarget

import tasks.BackgroundTask

import tracking.Tracker

// The value of kind selects which callback behaviour this instance provides.
class RouterDispatcher(@JvmField val kind: Int) :
    TextImageTarget.Listener, ComponentCreator, ShapeModel.CornerTransform,
    FeatureGate.Callback, ContextValue, Hook,
    com.google.android.material.tabs.g_2.b_2 {

    companion object {

        /**
         * Indices 0..4 map to 1..5, for example 3 gives 4. Any other value, including negatives,
         * gives 0.
         */
        @JvmStatic
        fun mapIndex(index: Int): Int {
            return when (index) {
                0 -> 1
                1 -> 2
                2 -> 3
                3 -> 4
                4 -> 5
                else -> 0
            }
        }

        @JvmStatic
        fun newInstance(context: Context): ContextHolder {
            return ContextHolder(context)
        }

        @JvmStatic
        fun addSizes(value: Int, first: Int, second: Int): Int {
            return zzhaj.zzD(value) + first + second
        }

        @JvmStatic
        fun readBinderAndRecycle(parcel: Parcel): com.google.android.gms.dynamic.a_2 {
            val wrapper = com.google.android.gms.dynamic.a_2.a_3.z1(parcel.readStrongBinder())
            // The parcel is recycled here, so callers must not read from it afterwards.
            parcel.recycle()
            return wrapper
        }

        @JvmStatic
        fun fromEnd(offset: Int, list: ArrayList<*>): Any? {
            // An offset of 1 returns the last element. An offset of 0, or one larger than size,
            // throws IndexOutOfBoundsException.
            return list[list.size - offset]
        }

        @JvmStatic
        fun wrapInt(value: Int, prefix: String, suffix: String?): String {
            // A null suffix is appended as the text "null", so wrapInt(5, "a", null) gives
            // "a5null".
            return StringBuilder(prefix).append(value).append(suffix).toString()
        }

        @JvmStatic
        fun classNameWith(number: Number, suffix: String): String {
            // Uses the boxed runtime class, so 5 gives "java.lang.Integerx" for suffix "x".
            return number.javaClass.name + suffix
        }

        @JvmStatic
        fun concat(first: String?, second: String?): String {
            // A null operand becomes "null", so concat(null, "x") gives "nullx".
            return first + second
        }

        @JvmStatic
        fun prepend(builder: StringBuilder?, prefix: String): String {
            return StringBuilder(prefix).append(builder as Any?).toString()
        }

        @JvmStatic
        fun builderOf(text: String?): StringBuilder {
            return StringBuilder().append(text)
        }

        @JvmStatic
        fun concatBuilder(first: String, second: String?, third: String?): StringBuilder {
            return StringBuilder(first).append(second).append(third)
        }

        @JvmStatic
        fun setupDrawable(drawable: f_2, composition: d_2, value: Int) {
            drawable.v(composition)
            drawable.t()
            drawable.E(value)
        }
    }

    /**
     * Only a FixedCorner is replaced, by a ClampedCorner of the same size. Every other corner is
     * returned unchanged.
     */
    override fun transform(corner: Corner): Corner {
        var result = corner
        if (result is FixedCorner) {
            result = ClampedCorner(result.getSize())
        }
        return result
    }

    override fun accept(value: Any?) {
        // Nothing to do for this callback.
    }

    /**
     * Returns an empty string when applicationInfo is null.
     */
    override fun extract(context: Context) = context.applicationInfo?.targetSdkVersion?.toString() ?: ""

    override fun d(it: TabLayout.f_2, position: Int) {
        // Kind 21 styles only positions 0 to 2, and other positions are left as they are.
        // Positions 1 and 2 throw if the tab has no view.
        if (kind == 21) {
            when (position) {
                0 -> it.o("HOT")
                1 -> {
                    val view = it.f ?: throw IllegalArgumentException("Tab not attached to a TabLayout")
                    it.l(e0_2.j(view.context, R.drawable.gif_tab_recent))
                }
                2 -> {
                    val view = it.f ?: throw IllegalArgumentException("Tab not attached to a TabLayout")
                    it.l(e0_2.j(view.context, R.drawable.gif_tab_favourite))
                }
            }
        } else {
            it.n(
                if (position == 0) {
                    R.string.match_list
                } else {
                    R.string.sub_tab_recent_chats
                }
            )
        }
    }

    override fun onResult(enabled: Boolean) {
        when (kind) {
            // Report files that fail isValid are dropped before sorting. The callback receives the
            // full list even when more than 1000 were found. With no directory, an empty array is
            // still passed to G.
            12 -> if (enabled) {
                if (ReportingConfig.isEnabled() && !Utils.isReportingRestricted()) {
                    val reportDir = com.google.firebase.b_2.y()
                    val files: Array<File> = if (reportDir == null) {
                        arrayOf()
                    } else {
                        reportDir.listFiles(ReportFileFilter(1))
                    }
                    val reports = ArrayList<ErrorReport>()
                    for (file in files) {
                        val report = ErrorReport(file)
                        if (report.isValid()) {
                            reports.add(report)
                        }
                    }
                    val comparator = IndexedComparator(1)
                    if (reports.size > 1) {
                        Collections.sort(reports, comparator)
                    }
                    // At most the first 1000 reports are sent.
                    val array = JSONArray()
                    var i = 0
                    while (i < reports.size && i < 1000) {
                        array.put(reports[i])
                        i++
                    }
                    com.google.firebase.b_2.G("error_reports", array, ErrorReportCallback(reports))
                }
            }
            24 -> if (enabled && ReportingConfig.isEnabled()) {
                FeatureGate.checkFeature(Callbacks(14), FeatureGate.Feature.CrashReport)
                // A RouterDispatcher of kind 12 handles the error-report result, which runs the
                // upload branch above.
                FeatureGate.checkFeature(RouterDispatcher(12), FeatureGate.Feature.ErrorReport)
                FeatureGate.checkFeature(androidx.concurrent.futures.a_2(15), FeatureGate.Feature.AnrReport)
            }
            25 -> if (enabled) {
                SyncWorker.optionalFeatureEnabled = true
            }
            27 -> if (enabled) {
                if (!CrashShield.isCrashing(Tracker::class.java)) {
                    try {
                        // Exceptions from execute are ignored. Other Throwables are recorded
                        // against Tracker.
                        try {
                            SyncWorker.getExecutor().execute(BackgroundTask(5))
                        } catch (e: Exception) {
                            // ignored
                        }
                    } catch (th: Throwable) {
                        CrashShield.handle(th, Tracker::class.java)
                    }
                }
            }

            else -> if (enabled) {
                if (!CrashShield.isCrashing(MessageFilterConfig::class.java)) {
                    try {
                        Utils.runInBackground(FilterTask(0))
                    } catch (th: Throwable) {
                        CrashShield.handle(th, MessageFilterConfig::class.java)
                    }
                }
            }
        }
    }

    override fun create(container: DependencyContainer): Any? {
        // Kind 9 yields the installations component, and any other kind the sessions component.
        return when (kind) {
            9 -> FirebaseInstallationsRegistrar.a(container)
            else -> FirebaseSessionsRegistrar.c(container)
        }
    }

    override fun onComplete(task: Task<*>) {
        when (kind) {
            // The string is built and then discarded, so this callback has no effect.
            15 -> Objects.toString(task)
            else -> {}
        }
    }
}
