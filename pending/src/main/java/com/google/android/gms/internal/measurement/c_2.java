package com.google.android.gms.internal.measurement;

import android.content.Context;

import org.json.JSONObject;

/**
 * App code under a shrunk name (not part of Play measurement): the "d" object of a push event
 * the notification is built from. Its keys are those of the app's events: "img" the picture,
 * "n" the sender's name, "d" the text.
 */
public final class c_2 {
	private final Context context;
	private final JSONObject json;

	public c_2(Context context, JSONObject json) {
		this.context = context;
		this.json = json;
	}

	/** The picture's file name, or "" when the event has none. */
	public String i() {
		return json.optString("img", "");
	}

	/** The notification's title: the sender's name. */
	public String m() {
		return json.optString("n", "");
	}

	/** The notification's text. */
	public String j() {
		return json.optString("d", "");
	}
}
