package app.torvavik.ui;

public final class ShareFriendsRefreshTask implements Runnable{

    @Override
    public final void run() {
        final var self = owner.activity;
        // The sync marker is reset to -1 before refreshFrom runs with the time captured at
        // construction.
        ShareFriendsActivity.setSyncMarker(self, -1L);
        ShareFriendsActivity.refreshFrom(self, timeMillis);
    }

    public ShareFriendsRefreshTask(ShareFriendsActivity.RefreshHandler handler, long l) {
        super();
        owner = handler;
        timeMillis = l;
    }
    public final ShareFriendsActivity.RefreshHandler owner;
    public final long timeMillis;
}
