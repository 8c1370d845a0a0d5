package com.velbetro.sayhi

import android.view.ViewGroup

import app.torvavik.ui.R

/**
 * Plays the animation for a message in the bubble chat and hides the input helper if it is shown.
 */
class BubbleViewRunnable(
    val holder: BubbleChatCallback,
    val bubbleActivity: BubbleChatActivity,
    val message: String?
) :
    Runnable {
    override fun run() {
        val activity = bubbleActivity
        val msg = message
        val fragment = holder.fragment

        try {
            // Requires the fragment to still have a view; otherwise the !! throws and the
            // exception is printed.
            val parentView = fragment.view!!.findViewById<ViewGroup>(R.id.anim_container)
            ChatScreens.playWink(activity, parentView, msg)
            // The input helper is hidden only after the animation has started.
            if (BubbleChatActivity.BubbleChatFragment.inputHelperOf(fragment).isPanelVisible()) {
                BubbleChatActivity.BubbleChatFragment.inputHelperOf(fragment).hidePanel()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
