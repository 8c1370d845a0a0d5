package app.chat;

/**
 * Posted to the handler after a location request; when it runs, the request is
 * resolved without a location.
 */
public final class TimeoutRunnable implements Runnable {
    public final GeoLookup.GpsLocator owner;

    public TimeoutRunnable(GeoLookup.GpsLocator locator) {
        this.owner = locator;
    }

    /**
     * Runs on the GpsLocator handler five seconds after updates are requested, unless a fix
     * cancels it first.
     */
    @Override
    public final void run() {
        GeoLookup.GpsLocator.onTimeout(owner);
    }
}
