package app.dialog;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

/**
 * Emoji handling of message text (chat bubbles, the input field, the message list, notifications).
 * Emoji arrive as Unicode characters and the platform font draws them, so formatting keeps the text
 * as it is, in a builder the caller can add its own spans to; a notification shows the text itself.
 */
public final class MessagePreview {
    private static MessagePreview instance;

    private MessagePreview() {
    }

    public static synchronized MessagePreview getInstance(Context context) {
        if (instance == null) {
            instance = new MessagePreview();
        }
        return instance;
    }

    public CharSequence format(CharSequence text) {
        return new SpannableStringBuilder(text);
    }

    /** The text typed so far needs no spans of its own: the font draws its emoji. */
    public void applySpans(Spannable text) {
    }

    /** The line a notification shows for a plain text message. */
    public static String getPreview(Context context, String content) {
        return content;
    }
}
