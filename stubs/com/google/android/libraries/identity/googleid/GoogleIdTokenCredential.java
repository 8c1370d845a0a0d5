// Stand-in for com.google.android.libraries.identity.googleid.GoogleIdTokenCredential (Sign in with Google
// for Credential Manager, not served): the Google account's e-mail (id), ID token and profile, carried in the
// credential's data bundle.
package com.google.android.libraries.identity.googleid;

import android.net.Uri;
import android.os.Bundle;

import androidx.credentials.CustomCredential;

public final class GoogleIdTokenCredential extends CustomCredential {
    public static final String TYPE_GOOGLE_ID_TOKEN_CREDENTIAL = "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL";

    private static final String KEY_ID = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID";
    private static final String KEY_ID_TOKEN = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID_TOKEN";
    private static final String KEY_DISPLAY_NAME = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_DISPLAY_NAME";
    private static final String KEY_FAMILY_NAME = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_FAMILY_NAME";
    private static final String KEY_GIVEN_NAME = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_GIVEN_NAME";
    private static final String KEY_PROFILE_PICTURE_URI = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_PROFILE_PICTURE_URI";
    private static final String KEY_PHONE_NUMBER = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_PHONE_NUMBER";

    private final String id;
    private final String idToken;
    private final String displayName;
    private final String familyName;
    private final String givenName;
    private final Uri profilePictureUri;
    private final String phoneNumber;

    private GoogleIdTokenCredential(String id, String idToken, String displayName, String familyName, String givenName,
                                    Uri profilePictureUri, String phoneNumber) {
        super(TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, toBundle(id, idToken, displayName, familyName, givenName, profilePictureUri, phoneNumber));
        if (id == null || id.isEmpty()) {
            throw new IllegalArgumentException("id should not be empty");
        }
        if (idToken == null || idToken.isEmpty()) {
            throw new IllegalArgumentException("idToken should not be empty");
        }
        this.id = id;
        this.idToken = idToken;
        this.displayName = displayName;
        this.familyName = familyName;
        this.givenName = givenName;
        this.profilePictureUri = profilePictureUri;
        this.phoneNumber = phoneNumber;
    }

    private static Bundle toBundle(String id, String idToken, String displayName, String familyName, String givenName,
                                   Uri profilePictureUri, String phoneNumber) {
        Bundle b = new Bundle();
        b.putString(KEY_ID, id);
        b.putString(KEY_ID_TOKEN, idToken);
        b.putString(KEY_DISPLAY_NAME, displayName);
        b.putString(KEY_FAMILY_NAME, familyName);
        b.putString(KEY_GIVEN_NAME, givenName);
        b.putParcelable(KEY_PROFILE_PICTURE_URI, profilePictureUri);
        b.putString(KEY_PHONE_NUMBER, phoneNumber);
        return b;
    }

    public static GoogleIdTokenCredential createFrom(Bundle data) {
        try {
            return new GoogleIdTokenCredential(data.getString(KEY_ID), data.getString(KEY_ID_TOKEN),
                    data.getString(KEY_DISPLAY_NAME), data.getString(KEY_FAMILY_NAME), data.getString(KEY_GIVEN_NAME),
                    (Uri) data.getParcelable(KEY_PROFILE_PICTURE_URI), data.getString(KEY_PHONE_NUMBER));
        } catch (RuntimeException e) {
            throw new IllegalArgumentException(new GoogleIdTokenParsingException(e));
        }
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getGivenName() {
        return givenName;
    }

    public Uri getProfilePictureUri() {
        return profilePictureUri;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public static final class Builder {
        private String id;
        private String idToken;
        private String displayName;
        private String familyName;
        private String givenName;
        private Uri profilePictureUri;
        private String phoneNumber;

        public Builder setId(String id) { this.id = id; return this; }

        public Builder setIdToken(String idToken) { this.idToken = idToken; return this; }

        public Builder setDisplayName(String displayName) { this.displayName = displayName; return this; }

        public Builder setFamilyName(String familyName) { this.familyName = familyName; return this; }

        public Builder setGivenName(String givenName) { this.givenName = givenName; return this; }

        public Builder setProfilePictureUri(Uri profilePictureUri) { this.profilePictureUri = profilePictureUri; return this; }

        public Builder setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; return this; }

        public GoogleIdTokenCredential build() {
            return new GoogleIdTokenCredential(id, idToken, displayName, familyName, givenName, profilePictureUri, phoneNumber);
        }
    }
}
