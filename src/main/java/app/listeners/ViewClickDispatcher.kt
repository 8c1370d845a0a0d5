/*
 * Routes a view click to one of nine handlers chosen by kind, casting target and argument to the
 * types that kind expects. A kind that does not match its objects fails with ClassCastException at
 * click time, not at construction. Every kind outside 2..9 lands in the last branch, which opens a
 * chat from a ShareFriendsActivity match row. Most branches forward straight to a static handler
 * on the target's class, passing the target first.
 */
package app.listeners

import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import app.ads.ActivityCallback
import app.dialog.BlockReportDialog
import app.torvavik.ui.MainActivity
import app.torvavik.ui.MainActivityInstant
import app.torvavik.ui.OthersProfileActivity
import app.torvavik.ui.SelfPhotoViewActivityInstant
import app.torvavik.ui.ShareFriendsActivity
import com.velbetro.sayhi.ChatActivity
import com.velbetro.sayhi.viewhelper.TenorGifHelper
import com.velbetro.sayhi.viewhelper.TenorGifViewActivity
import promo.Group

/** Click listener that runs one of several handlers, selected by [kind]. */
class ViewClickDispatcher(
    val target: Any?,
    val kind: Int,
    val argument: Any?,
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            2 -> {
                val activity = target as ChatActivity
                (argument as AlertDialog).dismiss()
                // Result code 912 reaches the caller's onActivityResult when this activity
                // finishes.
                activity.setResult(912)
                activity.finish()
            }
            3 -> {
                val fragment = target as ChatActivity.ChatFragment
                // The handler gets the View captured at construction, not the clicked v.
                ChatActivity.ChatFragment.onCloseClicked(fragment, argument as View)
            }
            4 -> {
                val fragment = target as TenorGifViewActivity.TenorGifFragment
                val model = argument as TenorGifHelper.GifDetailViewModel
                TenorGifViewActivity.TenorGifFragment.downloadGif(fragment, model)
            }
            5 -> {
                val activity = target as MainActivity
                val retryButton = argument as Button
                MainActivity.onNetworkRetry(activity, retryButton)
            }
            6 -> {
                val adapter = target as MainActivity.CardAdapter
                val holder = argument as MainActivity.CardViewHolder
                MainActivity.CardAdapter.showReportDialog(adapter, holder)
            }
            7 -> {
                val adapter = target as MainActivityInstant.PhotoStripAdapter
                val holder = argument as MainActivityInstant.PhotoViewHolder
                MainActivityInstant.PhotoStripAdapter.onPhotoClicked(adapter, holder)
            }
            8 -> {
                val activity = target as OthersProfileActivity
                val group = argument as Group
                // The dialog gets the profile's hino and name plus an ActivityCallback of kind 4
                // that carries the same group.
                BlockReportDialog(activity, group.profile.hino, group.profile.name, ActivityCallback(activity, 4, group)).show()
            }
            9 -> {
                val adapter = target as SelfPhotoViewActivityInstant.PhotoAdapter
                val holder = argument as SelfPhotoViewActivityInstant.PhotoViewHolder
                SelfPhotoViewActivityInstant.PhotoAdapter.onItemClicked(adapter, holder)
            }
            else -> {
                // Fallback for any unmatched kind, including 0, 1 and anything above 9.
                val adapter = target as ShareFriendsActivity.MatchAdapter
                val holder = argument as ShareFriendsActivity.MatchViewHolder
                ShareFriendsActivity.MatchAdapter.openChat(adapter, holder)
            }
        }
    }
}
