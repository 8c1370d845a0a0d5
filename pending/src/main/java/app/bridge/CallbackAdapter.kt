package app.bridge

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.core.view.ContentInfoCompat
import androidx.core.view.ViewCompat
import app.callback.ResultCallback
import app.chat.AppUtils
import callbacks.ResultHandler
import app.input.CommittedContent
import app.input.InputConnectionHelper
import app.torvavik.ui.R
import app.platform.DialogHostFragment
import app.platform.WebPromptDialog
import app.results.ResultItem
import app.results.ResultSource
import app.sdk.SdkException
import app.sync.SyncGuard
import app.tasks.TaskContinuation
import com.google.android.gms.tasks.Task
import com.velbetro.sayhi.viewhelper.TenorGifViewActivity
import java.util.concurrent.Callable

// One callback object serving several interfaces; each method casts the wrapped target to what it expects.
class CallbackAdapter(val target: Any?) :
    SyncGuard.Section,
    WebPromptDialog.CompletionListener,
    InputConnectionHelper.CommitContentListener,
    ResultSource.Listener,
    TaskContinuation,
    ResultCallback {

    /**
     * target must be a BackendUploader or null. This always returns null.
     */
    override fun execute(): Any? {
        BackendUploader.process(this.target as BackendUploader?)
        return null
    }

    override fun runTask(task: Task<*>?): Any? {
        // The incoming task is not used. The wrapped Callable runs, and its result must be a Task
        // or null, or the cast throws.
        return (this.target as Callable<*>).call() as Task<*>?
    }

    override fun handleResult(result: ResultItem?) {
        ResultHandler.deliver(this.target as ResultHandler?, result)
    }

    override fun finishWithResult(values: Bundle?, error: SdkException?) {
        val fragmentActivity = (this.target as DialogHostFragment).activity
        if (fragmentActivity != null) {
            val intent = android.content.Intent()
            // A null values bundle becomes an empty one, so the intent always carries extras.
            intent.putExtras(values ?: Bundle())
            // -1 is Activity.RESULT_OK. Nothing happens if the fragment is no longer attached.
            fragmentActivity.setResult(-1, intent)
            fragmentActivity.finish()
        }
    }

    override fun onCommitContent(
        inputContentInfo: CommittedContent?, flags: Int, opts: Bundle?
    ): Boolean {
        var opt = opts
        // On API 25 and later, when bit 1 of flags is set, read permission is requested first. If
        // that throws, the content is refused.
        if (Build.VERSION.SDK_INT >= 25 && (1 and flags) != 0) {
            try {
                inputContentInfo!!.requestPermission()
            } catch (e: Exception) {
                return false
            }
            val contentInfo = inputContentInfo!!.unwrap() as Parcelable?
            opt = opt?.let { Bundle(it) } ?: Bundle()
            opt.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", contentInfo)
        }
        val clipData =
            android.content.ClipData(
                inputContentInfo!!.description,
                android.content.ClipData.Item(inputContentInfo.contentUri)
            )
        val cont = ContentInfoCompat.Builder(clipData, 2)
        cont.setLinkUri(inputContentInfo.linkUri)
        cont.setExtras(opt)
        val payload = cont.build()
        // performReceiveContent returns the part the view did not consume. Null means all of it
        // was taken, so this returns true.
        return ViewCompat.performReceiveContent(
            this.target as androidx.appcompat.widget.AppCompatEditText, payload
        ) == null
    }

    override fun showResultToast(code: Int, data: Any?) {
        val fragmentActivity = (this.target as TenorGifViewActivity.GifViewFragment).activity
        if (fragmentActivity != null) {
            // Code 0 shows the "saved" toast and any other code shows the failure toast.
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
