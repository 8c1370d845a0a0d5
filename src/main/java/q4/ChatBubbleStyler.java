package q4;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import app.chat.AppUtils;

/** Text colours of a chat bubble: white on the sent side, and on the received side dark or light by theme. */
public final class ChatBubbleStyler {
    private ChatBubbleStyler() {
    }

    public static void style(Context context, TextView textView, boolean isSent) {
        if (textView == null) {
            return;
        }
        if (isSent) {
            textView.setTextColor(Color.WHITE);
            textView.setLinkTextColor(Color.WHITE);
        } else {
            boolean dark = AppUtils.isDarkMode(context.getResources().getConfiguration());
            textView.setTextColor(dark ? Color.WHITE : Color.BLACK);
        }
    }
}
