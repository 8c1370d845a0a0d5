/*
 * Dispatches on kind. With 0, target is treated as a ChatActivity: it plays the wink animation in
 * its anim_container with payload as the text, then closes the input panel if it is open. With any
 * other kind, target is treated as a ChatActivityHandler, and payload is applied to it as a
 * ChatUser.
 */
package com.velbetro.sayhi

import android.view.ViewGroup

import app.torvavik.ui.R

import promo.ChatUser

/**
 * Runs either the chat animation or a contact update, depending on the kind.
 */
class ChatActionRunnable(val target: Any?, val kind: Int, val payload: Any?) :
    Runnable {

    override fun run() {
        val b = this.target
        val c = payload

        when (kind) {
            0 -> {
                val activity = b as ChatActivity
                ChatScreens.playWink(
                    activity,
                    activity.findViewById<ViewGroup>(R.id.anim_container),
                    c as String?
                )
                if (activity.bottomBar!!.inputHelper.isPanelVisible()) {
                    activity.bottomBar!!.inputHelper.hidePanel()
                }
            }

            else -> {
                val contact = c as ChatUser?
                val handler = b as ChatActivity.ChatActivityHandler
                try {
                    // A null payload makes contact!! throw inside this try, where the exception is
                    // printed and swallowed.
                    ChatActivity.applyChatFromBroadcast(handler.outer, contact!!)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
