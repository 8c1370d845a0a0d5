/*
 * Forwards a photo-fetch result to one of three counting callbacks, picked by type: 0 for
 * MainActivity, 1 for MainActivityInstant, anything else for TouristMainActivity. Each branch
 * passes the stored photo list on its success path and the result object on its failure path.
 */
package app.torvavik.ui;

import java.util.List;

import app.ads.ResultCallback;

public final class PhotoUrlCallback implements ResultCallback {

    public final int type;
    public final boolean isError;
    public final List photos;
    public final Object target;

    /**
     * This constructor always sets type 1 and ignores its string argument.
     */
    public PhotoUrlCallback(
            String unused,
            boolean isError,
            final MainActivityInstant.CountdownCallback cb,
            List photos
    ) {
        this.type = 1;
        this.isError = isError;
        this.target = cb;
        this.photos = photos;
    }

    public PhotoUrlCallback(
            boolean isError,
            Object cb,
            List photos,
        int type) {
        this.type = type;
        this.isError = isError;
        this.target = cb;
        this.photos = photos;
    }

    @Override
    public final void onResult(final int rc, final Object object) {
        int t = type;
        final boolean error = isError;
        final List photos = this.photos;


        switch (t)
        {
            case 0:
            {
                final MainActivity.CountdownCallback receiver;
                receiver = (MainActivity.CountdownCallback) this.target;
                // The failure path runs only when rc is nonzero and isError is true; for example
                // rc 5 with isError false still counts down with the stored photos.
                if (0 == rc || !error) {
                    receiver.onPartDone(photos);
                }
                else {
                    receiver.finishWithResult(object);
                }
                break;
            }
            case 1:
                final MainActivityInstant.CountdownCallback catcher;
                catcher = (MainActivityInstant.CountdownCallback) this.target;
                if (0 == rc || !error) {
                    catcher.countDown(photos);
                }
                else {
                    catcher.failNow(object);
                }
                break;
            // Type 2 and any other value besides 0 and 1 cast target to
            // TouristMainActivity.CountingCallback.
            default:
                final TouristMainActivity.CountingCallback cb;
                cb = (TouristMainActivity.CountingCallback) this.target;
                if (0 == rc || !error) {
                    cb.countDown(photos);
                }
                else {
                    cb.deliverPartial(object);
                }
                break;
        }
    }
}
