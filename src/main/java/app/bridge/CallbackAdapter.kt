/*
 * The keyboard path builds a ContentInfoCompat from the committed content and runs it through the
 * view's receive-content pipeline. The result path only chooses a toast. The runtime type of
 * target has to match the path used; a mismatch throws ClassCastException.
 */
package app.bridge

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.core.view.ContentInfoCompat
import androidx.core.view.ViewCompat
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import app.callback.ResultCallback
import app.chat.AppUtils
import app.torvavik.ui.R
import com.velbetro.sayhi.viewhelper.TenorGifViewActivity

// One callback object of the app serving two interfaces; each method casts the wrapped target to
// what it expects: content a keyboard commits into an AppCompatEditText, and the toast for a GIF
// save result.
class CallbackAdapter(val target: Any?) :
    InputConnectionCompat.OnCommitContentListener,
    ResultCallback {

    override fun onCommitContent(
        inputContentInfo: InputContentInfoCompat, flags: Int, opts: Bundle?
    ): Boolean {
        var opt = opts
        // Bit 1 of flags is InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION. On API
        // 25+ read access to the URI is requested first, and the content is refused if that fails.
        if (Build.VERSION.SDK_INT >= 25 && (1 and flags) != 0) {
            try {
                inputContentInfo!!.requestPermission()
            } catch (e: Exception) {
                return false
            }
            val contentInfo = inputContentInfo!!.unwrap() as Parcelable?
            opt = opt?.let { Bundle(it) } ?: Bundle()
            // The unwrapped platform InputContentInfo travels in the extras under the androidx
            // key, so a receiver can still reach it.
            opt.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", contentInfo)
        }
        val clipData =
            android.content.ClipData(
                inputContentInfo!!.description,
                android.content.ClipData.Item(inputContentInfo.contentUri)
            )
        // 2 is ContentInfoCompat.SOURCE_INPUT_METHOD, which marks the content as coming from the
        // keyboard.
        val cont = ContentInfoCompat.Builder(clipData, 2)
        cont.setLinkUri(inputContentInfo.linkUri)
        cont.setExtras(opt)
        val payload = cont.build()
        // performReceiveContent returns the part that was not consumed. A null result means
        // everything was taken, which is reported as handled.
        return ViewCompat.performReceiveContent(
            this.target as androidx.appcompat.widget.AppCompatEditText, payload
        ) == null
    }

    override fun onResult(resultCode: Int, result: Any?) = showResultToast(resultCode, result)

    fun showResultToast(code: Int, data: Any?) {
        val fragmentActivity = (this.target as TenorGifViewActivity.TenorGifFragment).activity
        if (fragmentActivity != null) {
            // Code 0 shows the saved message and any other code shows the failure message. Nothing
            // appears when the fragment has no activity.
            if (code == 0) {
                AppUtils.showShortToastRes(
                    fragmentActivity, R.string.saved
                )
            } else {
                AppUtils.showShortToastRes(fragmentActivity, R.string.msg_status_send_failed)
            }
        }
    }

}
