package match;

import android.content.Intent;

import app.ads.ResultCallback;

/**
 * Action depends on type: 0 opens a chat after its user has loaded, and any other type finishes a
 * match removal with the result code.
 */
public final class ResultDispatcher implements ResultCallback {
    @Override
    public final void onResult(int result, Object value) {
        switch (type) {
            case 0: {
                ChatClickListener chatClickListener = (ChatClickListener) target;
                if (result == 0) {
                    // Only code 0 opens the chat. The chat starts on the UI thread whatever thread
                    // calls onResult.
                    Intent intent = (Intent) argument;
                    MessageListFragment.MessageAdapter.getActivity3(chatClickListener.adapter).runOnUiThread(new ActivityTask(chatClickListener, 0, intent));
                }
            }
            return;
            default: {
                MatchFragment2.MatchAdapter maTCHaDAPTER = (MatchFragment2.MatchAdapter) target;
                String hino = (String) argument;
                MatchFragment2.MatchAdapter.removeMatch(maTCHaDAPTER, hino, result);
            }
        }

    }

    public final int type;
    public final Object target;
    public final Object argument;

    public ResultDispatcher(Object target, int type, Object argument) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }
}
