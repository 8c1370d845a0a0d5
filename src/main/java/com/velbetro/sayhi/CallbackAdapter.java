/*
 * Adapts two callback interfaces to one owner whose expected type depends on the path taken. A
 * ResultCallback result goes to a BubbleChatFragment's sendMessage, and a picked photo starts a
 * MediaSendTask thread for a ChatOfficialActivity.
 */
package com.velbetro.sayhi;

import android.net.Uri;

import app.chat.CameraPhotoHelper;

public final class CallbackAdapter implements app.ads.ResultCallback, CameraPhotoHelper.PhotoCallback {

    public final Object owner;

    public CallbackAdapter(Object owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(int requestCode, Object object) {
        ((BubbleChatActivity.BubbleChatFragment) this.owner).sendMessage((String) object);
    }

    @Override
    public void onPhotoPicked(Uri uri) {
      ChatOfficialActivity activity = (ChatOfficialActivity) this.owner;
        new Thread(new ChatOfficialActivity.MediaSendTask(activity, uri)).start();
    }
}
