package app.torvavik.ui;

public final class ShareFriendsRefreshTask implements Runnable{

    @Override
    public final void run() {
        final var self = owner;
        // The sync marker is reset to -1 before syncFrom runs with the time captured at
        // construction.
        ShareFriendsActivity.setSyncMarker(self, -1L);
        ShareFriendsActivity.syncFrom(self, timeMillis);
    }

    public ShareFriendsRefreshTask(ShareFriendsActivity handler, long l) {
        super();
        owner = handler;
        timeMillis = l;
    }
    public final ShareFriendsActivity owner;
    public final long timeMillis;
}
