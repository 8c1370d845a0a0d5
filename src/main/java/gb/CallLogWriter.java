package gb;

import android.content.ContentResolver;
import android.net.Uri;

import app.ads.ChatStore;

/** Writes a finished call into the chat's history: its entry (uri) gets the kind and the length in seconds. */
public final class CallLogWriter {
    private CallLogWriter() {
    }

    public static void insert(ContentResolver resolver, String peerId, boolean video, int type, Uri entry, int seconds) {
        ChatStore.updateNoteByType(resolver, peerId, video, type, entry, seconds);
    }
}
