// Stand-in for com.facebook.ProfileTracker (Facebook Android SDK, not used for real here): told of each
// Profile.setCurrentProfile while tracking. Like the real one, it starts tracking when created.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class ProfileTracker {
    private static final List<ProfileTracker> trackers = new ArrayList<>();
    private boolean tracking = false;

    public ProfileTracker() {
        startTracking();
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void startTracking() {
        synchronized (trackers) {
            if (!tracking) {
                trackers.add(this);
                tracking = true;
            }
        }
    }

    public void stopTracking() {
        synchronized (trackers) {
            if (tracking) {
                trackers.remove(this);
                tracking = false;
            }
        }
    }

    public boolean isTracking() {
        return tracking;
    }

    static void dispatch(Profile oldProfile, Profile newProfile) {
        List<ProfileTracker> copy;
        synchronized (trackers) {
            copy = new ArrayList<>(trackers);
        }
        for (ProfileTracker t : copy) {
            t.onCurrentProfileChanged(oldProfile, newProfile);
        }
    }
}
