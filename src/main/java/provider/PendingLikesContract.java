package provider;

import android.net.Uri;

/** Pending (super-)likes are match rows with dur=-2: the same table as ItemContract. */
public final class PendingLikesContract {
    public static final Uri CONTENT_URI = ItemContract.CONTENT_URI;

    private PendingLikesContract() {
    }
}
