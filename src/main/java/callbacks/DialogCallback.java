package callbacks;

import app.ads.ResultCallback;
import match.MatchFragment2;

/**
 * Answer of a confirmation dialog, handed to its target by kind.
 * Kind 10: the unmatch dialog of MatchFragment2; the answer code goes to unmatchUser for the hino.
 */
public final class DialogCallback implements ResultCallback {

    private final Object target;
    private final int kind;
    private final Object argument;

    public DialogCallback(Object target, int kind, Object argument) {
        this.target = target;
        this.kind = kind;
        this.argument = argument;
    }

    @Override
    public void onResult(int resultCode, Object result) {
        switch (kind) {
            case 10:
                MatchFragment2.MatchAdapter.unmatchUser((MatchFragment2.MatchAdapter) target, (String) argument, resultCode);
                return;
            default:
                throw new IllegalStateException("unknown kind " + kind);
        }
    }
}
