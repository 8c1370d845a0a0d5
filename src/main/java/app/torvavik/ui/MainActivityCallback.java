/*
 * Holds the MainActivity for card events. ReportTask, ReportResultToast and DispatchCallback read
 * its activity field.
 */
package app.torvavik.ui;

final class MainActivityCallback implements MainActivity.CardAdapter.CardEventListener {
    final MainActivity activity;

    MainActivityCallback(MainActivity activity) {
        this.activity = activity;
    }
}
