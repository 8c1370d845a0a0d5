/*
 * Passes every ResultCallback result to the chat activity's sendText as a String, with false as
 * the second argument; the request code is ignored.
 */
package com.velbetro.sayhi;

public final class ChatActionCallback implements p4.ResultCallback {

     public final ChatActivity chatActivity;

   public ChatActionCallback(ChatActivity chatActivity) {
        this.chatActivity = chatActivity;
     }

     @Override
     public final void onResult(int requestCode, Object object)
     {
       final String str = (String) object;
       ChatActivity ctx = chatActivity;
       ctx.sendText(str, false);
    }

}
