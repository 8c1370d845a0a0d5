/*
 * Receives two kinds of asynchronous result for the object it wraps. A location lookup's country
 * code is stored on a SessionManager2 or pushed to the server profile. A picked photo is handed to
 * ChatActivity's image editor. The wrapped object must match the callback in use, SessionManager2
 * for onResult and ChatActivity for onPhotoPicked, or the cast throws.
 */
package app.ads;

import android.net.Uri;

import app.chat.CameraPhotoHelper;
import app.torvavik.ui.TrackingInstant;

import com.melrabex.chatroulette.structs.MyLocation;
import com.velbetro.sayhi.ChatActivity;

import java.util.ArrayList;

import app.ads.ResultCallback;
import api.UpdateProfileRequest;

public final class LocationCallback implements ResultCallback, CameraPhotoHelper.PhotoCallback {
    public final Object target;

    public LocationCallback(Object o) {
        target = o;
    }

    @Override
    public void onResult(int requestCode, Object result) {
        ((SessionManager2) target).getClass();

        // Only request code 0 is handled; any other code returns without touching the session.
        if (requestCode != 0) {
            return;
        }

        try {
            final MyLocation location = (MyLocation) result;

            String country = location.countryCode;
            // Null, empty and "UN" codes are ignored, which leaves the stored country as it was.
            if (country != null && country.length() != 0 && !country.equals("UN")) {
                if (!TrackingInstant.isLoggedIn()) {
                    SessionManager2 session = (SessionManager2) target;
                    session.channelId = country;
                } else {
                    String currentCountry = ChatStore.lastId;
                    // When logged in, the profile is updated only if the country differs from
                    // ChatStore.lastId. For example, lastId "DE" and location "FR" sends field "c"
                    // with value "FR"; a null lastId always triggers the update.
                    if (currentCountry == null || !currentCountry.equals(country)) {
                        ArrayList<String> fields = new ArrayList<>();
                        ArrayList<String> values = new ArrayList<>();
                        fields.add("c");
                        values.add(country);

                        final SessionManager2 session = (SessionManager2) target;
                        final String resolvedCountry = country;
                        UpdateProfileRequest.updateProfile(session.context, fields, values, 
                            new androidx.fragment.app.c_2(session, 5, resolvedCountry));
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions from the body, including a ClassCastException on result, are printed, not
            // thrown.
            e.printStackTrace();
        }
    }

    @Override
    public void onPhotoPicked(final Uri uri) {
        ChatActivity.openImageEditor((ChatActivity) target, uri);
    }
}
