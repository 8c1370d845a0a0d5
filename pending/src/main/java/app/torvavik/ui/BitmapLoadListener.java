package app.torvavik.ui;

import android.content.Intent;
import android.graphics.Bitmap;

import com.velbetro.sayhi.ChatActivity;

import image.GlideListener;
import load.LoadError;
import promo.ChatUser;

final class BitmapLoadListener implements GlideListener<Bitmap> {
    final ChatActivity chatActivity;
    final Intent intent;
    final ChatUser user;

    BitmapLoadListener(ChatActivity chatActivity, Intent intent, ChatUser user) {
        this.chatActivity = chatActivity;
        this.intent = intent;
        this.user = user;
    }

    @Override
    public final boolean onResourceReady(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        Tracking.addShortcut(this.chatActivity, this.intent, this.user, bitmap);
        return false;
    }

    @Override
    public final void onLoadFailed(LoadError error) {
    }
}
