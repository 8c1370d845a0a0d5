/*
 * Shows a message's type, sender and send time in a dimmed dialog. The data is held in static
 * fields, so setData must be called before the dialog starts, and every instance shows whatever
 * was set last. onCreate binds the three text views, and onStart fills them each time the dialog
 * is shown. If any step throws, the dialog closes instead.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.widget.TextView;

import app.torvavik.ui.R;

import com.velbetro.sayhi.SwipeActionBarActivity;

import app.ads.ChatMessageUtils;

import app.chat.AppUtils;

import promo.ChatUser;

public final class MessageDetailsDialog extends Dialog {

    private final SwipeActionBarActivity activity;
    private TextView typeText;
    /**
     * Static and shared by all instances. setData writes all four fields, and onStart also
     * rewrites time.
     */
    private static ChatUser contact;
    private static String msgType;
    private static long time;
    private static boolean isMe;
    private TextView fromText;
    private TextView timeText;

    public MessageDetailsDialog(SwipeActionBarActivity activity) {
        super(activity, R.style.dialog);
        AppUtils.setDialogDim(this, 0.6f);
        this.activity = activity;
    }

    public static void setData(ChatUser contactId, String messageType, long t, boolean me) {
        MessageDetailsDialog.contact = contactId;
        msgType = messageType;
        time = t;
        isMe = me;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_message_details);
        typeText = this.findViewById(R.id.text1);
        fromText = this.findViewById(R.id.text2);
        timeText = this.findViewById(R.id.text3);
    }

    @Override
    protected final void onStart() {
        Context context = this.activity;
        super.onStart();
        try {
            typeText.setText(context.getString(R.string.msg_details_type,
                    context.getString(ChatMessageUtils.getTypeStringRes(msgType))));
            fromText.setText(context.getString(R.string.msg_details_from,
                    isMe ? context.getString(R.string.msg_details_me) : contact.getName()));
            // A negative timestamp is flipped and stored back, so -1500 is formatted as 1500 ms
            // since the epoch and stays positive for later starts.
            if (time < 0) time = -time;
            timeText.setText(context.getString(R.string.msg_details_time,
                    DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR
                            | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL)));
        } catch (final Exception ex) {
            ex.getMessage();
            ex.printStackTrace();
            // Any failure, such as a null contact when isMe is false, closes the dialog instead of
            // leaving partly filled text.
            this.dismiss();
        }
    }

}
