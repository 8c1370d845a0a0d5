package app.torvavik.ui;

/** The swipe-to-close screen base under this package's name: the same as {@link com.velbetro.sayhi.SwipeActionBarActivity}. */
public class SwipeActionBarActivity extends com.velbetro.sayhi.SwipeActionBarActivity {
}
