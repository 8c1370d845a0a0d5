package app.chat;

import android.content.Context;

/**
 * The "rate this app" prompt. Its dialog listeners report here: an accept or a decline is kept in
 * the "rxs" preferences (key "rateSt": 1 accepted, 2 declined), and closing records when the
 * prompt was last closed (key "rateT").
 */
public final class RatePrompt {
    private final Context context;

    public RatePrompt(Context context) {
        this.context = context;
    }

    static Context getContext(RatePrompt prompt) {
        return prompt.context;
    }

    static void onRateAccepted(RatePrompt prompt) {
        prompt.context.getSharedPreferences("rxs", Context.MODE_PRIVATE).edit().putInt("rateSt", 1).apply();
    }

    static void onRateDeclined(RatePrompt prompt) {
        prompt.context.getSharedPreferences("rxs", Context.MODE_PRIVATE).edit().putInt("rateSt", 2).apply();
    }

    static void onRateClosed(RatePrompt prompt) {
        prompt.context.getSharedPreferences("rxs", Context.MODE_PRIVATE).edit().putLong("rateT", System.currentTimeMillis()).apply();
    }
}
