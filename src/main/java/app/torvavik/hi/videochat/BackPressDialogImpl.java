package app.torvavik.hi.videochat;

import android.content.Context;
import android.widget.Button;

/** Offers to end the call. */
final class BackPressDialogImpl extends BackPressDialog {
    BackPressDialogImpl(Context context, MoxiChatActivity activity) {
        super(context);
        Button end = new Button(context);
        end.setText(app.torvavik.hi.R.string.menu_end_chat);
        end.setOnClickListener(v -> {
            dismiss();
            MoxiChatActivity.markLocalEnded(activity);
            MoxiChatActivity.finishCall(activity);
        });
        setContentView(end);
        show();
    }
}
