/*
 * Receives start, success and numeric error notifications for a split operation.
 */
package splitinstall;

public interface SplitCallback {
    void onDone();

    void onError(int errorCode);

    void onStarted();
}
