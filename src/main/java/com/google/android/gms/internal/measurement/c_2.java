package com.google.android.gms.internal.measurement;

import android.content.Context;

import org.json.JSONObject;

import app.torvavik.ui.R;

/**
 * App code under a shrunk name in a library package (as its callers name it): the "recall" push,
 * a notice the server sends to bring the user back. Its "d" JSON gives the title ("t", default the
 * app name), the text ("m") and an optional image name ("i") shown as the big picture.
 */
public final class c_2 {

    private final String title;
    private final String text;
    private final String image;

    public c_2(Context context, JSONObject json) {
        final String t = json.optString("t", "");
        this.title = t.length() > 0 ? t : context.getString(R.string.app_name_torvavik);
        this.text = json.optString("m", "");
        this.image = json.optString("i", "");
    }

    /** Image name, empty when the notice has no picture. */
    public String i() {
        return image;
    }

    /** Notification text. */
    public String j() {
        return text;
    }

    /** Notification title. */
    public String m() {
        return title;
    }
}
