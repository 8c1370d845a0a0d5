/*
 * Handles content inserted into a view by splitting it with ContentInfoCompat.partition, using a
 * ConcatBuilder(2) as the item test. The matching part is loaded as an image into the host
 * fragment. The remainder is returned, so the platform's default handling applies to it.
 */
package app.ads;

import android.content.ClipData;
import android.net.Uri;
import android.util.Pair;
import android.view.View;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.OnReceiveContentListener;

import api.PhotoLoader;
import strings.ConcatBuilder;

import com.velbetro.sayhi.BubbleChatActivity;
import com.velbetro.sayhi.CallbackAdapter;

public final class BubbleInsetsListener implements OnReceiveContentListener {
    public final BubbleChatActivity.BubbleChatFragment host;

    public BubbleInsetsListener(BubbleChatActivity.BubbleChatFragment hostFragment) {
        this.host = hostFragment;
    }

    @Override
    public final ContentInfoCompat onReceiveContent(View view, ContentInfoCompat payload) {
        BubbleChatActivity.BubbleChatFragment bubbleChatFragment = this.host;
        ConcatBuilder builder = new ConcatBuilder(2);
        Pair<ContentInfoCompat, ContentInfoCompat> pair = payload.partition(builder);
        ContentInfoCompat first = pair.first;
        ContentInfoCompat second = pair.second;
        if (first != null) {
            ClipData clipData = first.getClip();
            if (clipData.getItemCount() > 0) {
                // Only the first matched item's URI is loaded, and any further matched items are
                // dropped; when nothing matches, nothing is loaded.
                Uri uri = clipData.getItemAt(0).getUri();
                PhotoLoader.loadImage(bubbleChatFragment.getActivity(), uri, new CallbackAdapter(bubbleChatFragment));
            }
        }
        return second;
    }
}
