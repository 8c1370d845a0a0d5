/*
 * Supplies tab titles and icons to TabLayoutMediator according to kind. The companion object holds
 * static string, StringBuilder, Lottie and CredentialManager helpers, several of which forward
 * unchanged to another helper.
 */
package app.ui.router

import android.content.Context

import androidx.core.content.ContextCompat

import app.torvavik.ui.R

import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieDrawable
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

import java.util.ArrayList

// The value of kind selects which callback behaviour this instance provides: kind 21 labels the
// GIF tabs, any other kind the match/chat tabs.
class RouterDispatcher(@JvmField val kind: Int) : TabLayoutMediator.TabConfigurationStrategy {

    companion object {

        /**
         * Indexes 0 to 4 map one higher; any other value, including negatives, gives 0, so
         * mapIndex(3) is 4 and mapIndex(9) is 0.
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
        fun fromEnd(offset: Int, list: ArrayList<*>): Any? {
            // Offset 1 gives the last element; offset 0 or one larger than the size throws
            // IndexOutOfBoundsException.
            return list[list.size - offset]
        }

        @JvmStatic
        fun wrapInt(value: Int, prefix: String, suffix: String?): String {
            // A null suffix is appended as the text "null", so wrapInt(5, "n=", null) gives
            // "n=5null".
            return StringBuilder(prefix).append(value).append(suffix).toString()
        }

        /** prefix, then the number, then suffix: joinWithSeparator(7, "title=", " AND x") gives "title=7 AND x". */
        @JvmStatic
        fun joinWithSeparator(value: Int, prefix: String, suffix: String?): String = wrapInt(value, prefix, suffix)

        @JvmStatic
        fun classNameWith(number: Number, suffix: String): String {
            // Uses the runtime class, so a boxed Int 3 with suffix "!" gives "java.lang.Integer!".
            return number.javaClass.name + suffix
        }

        @JvmStatic
        fun concat(first: String?, second: String?): String {
            // Kotlin's nullable plus writes null as "null": concat(null, "a") gives "nulla".
            return first + second
        }

        @JvmStatic
        fun concat2(first: String?, second: String?): String = concat(first, second)

        @JvmStatic
        fun prepend(builder: StringBuilder?, prefix: String): String {
            // A null builder is appended as "null" after the prefix.
            return StringBuilder(prefix).append(builder as Any?).toString()
        }

        @JvmStatic
        fun builderOf(text: String?): StringBuilder {
            return StringBuilder().append(text)
        }

        /** A builder starting with text, to append more to. */
        @JvmStatic
        fun newBuilder(text: String?): StringBuilder = builderOf(text)

        @JvmStatic
        fun concatBuilder(first: String, second: String?, third: String?): StringBuilder {
            // Null second or third arguments are appended as "null".
            return StringBuilder(first).append(second).append(third)
        }

        @JvmStatic
        fun concatThree(first: String, second: String?, third: String?): String =
            concatBuilder(first, second, third).toString()

        /** Shows the composition on the drawable, playing it repeatCount more times (-1: forever). */
        @JvmStatic
        fun setupDrawable(drawable: LottieDrawable, composition: LottieComposition, repeatCount: Int) {
            drawable.setComposition(composition)
            drawable.playAnimation()
            drawable.repeatCount = repeatCount
        }

        /**
         * Same as setupDrawable with the same arguments.
         */
        @JvmStatic
        fun applyComposition(drawable: LottieDrawable, composition: LottieComposition, repeatCount: Int) =
            setupDrawable(drawable, composition, repeatCount)

        /**
         * Same as setupDrawable with the same arguments.
         */
        @JvmStatic
        fun setComposition(drawable: LottieDrawable, composition: LottieComposition, repeatCount: Int) =
            setupDrawable(drawable, composition, repeatCount)

        /** The credential manager that sign-out clears. */
        @JvmStatic
        fun createHelper(context: Context): androidx.credentials.CredentialManager =
            androidx.credentials.CredentialManager.create(context)

        /**
         * Same as createHelper; each call creates a new CredentialManager.
         */
        @JvmStatic
        fun create(context: Context): androidx.credentials.CredentialManager = createHelper(context)
    }

    override fun onConfigureTab(it: TabLayout.Tab, position: Int) {
        // For kind 21, positions other than 0 to 2 are left unchanged.
        if (kind == 21) {
            when (position) {
                0 -> it.text = "HOT"
                1 -> {
                    // The icon is loaded through the tab view's context, so a tab without a view
                    // throws instead.
                    val view = it.view ?: throw IllegalArgumentException("Tab not attached to a TabLayout")
                    it.icon = ContextCompat.getDrawable(view.context, R.drawable.gif_tab_recent)
                }
                2 -> {
                    val view = it.view ?: throw IllegalArgumentException("Tab not attached to a TabLayout")
                    it.icon = ContextCompat.getDrawable(view.context, R.drawable.gif_tab_favourite)
                }
            }
        } else {
            // Position 0 shows the match list title, and every other position the recent chats
            // title.
            it.setText(
                if (position == 0) {
                    R.string.match_list
                } else {
                    R.string.sub_tab_recent_chats
                }
            )
        }
    }
}
