package testsupport;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.torvavik.ui.MainActivity;
import app.torvavik.ui.R;

/** The card deck of the main screen as a finger meets it. */
public final class Deck {
    private Deck() {
    }

    public static RecyclerView view(MainActivity main) {
        return main.findViewById(R.id.card_stack_view);
    }

    public static int top(MainActivity main) {
        return MainActivity.getCardLayout(main).getTopPosition();
    }

    /** Waits for the deck's cards and goes through the first-use guide. */
    public static void ready(MainActivity main) throws InterruptedException {
        RecyclerView deck = view(main);
        assertTrue(Waits.until(() -> deck.getVisibility() == View.VISIBLE && deck.getAdapter() != null
                && deck.getAdapter().getItemCount() > 0 && deck.getChildCount() > 0, 400, 50));
        View guide = main.findViewById(R.id.firstuse_guide_rl);
        for (int i = 0; i < 3 && guide.getVisibility() == View.VISIBLE; i++) main.findViewById(R.id.gotit_btn).performClick();
        Waits.until(() -> false, 10, 50);
    }

    /** A finger drags the top card by (dx, dy) and lets go. */
    public static void drag(MainActivity main, float dx, float dy) throws InterruptedException {
        RecyclerView deck = view(main);
        int before = top(main);
        long down = SystemClock.uptimeMillis();
        float x = deck.getWidth() / 2f;
        float y = deck.getHeight() / 2f;
        deck.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            deck.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 100, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        deck.dispatchTouchEvent(MotionEvent.obtain(down, down + 1100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        Waits.until(() -> top(main) != before, 40, 50);
    }
}
