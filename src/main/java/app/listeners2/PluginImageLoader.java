/*
 * A background task for one suggestion cell. It takes the sticker name's prefix before the first
 * underscore as a plugin package name, loads that package through PluginLoader and asks it for the
 * animation. A name with no underscore returns without calling back; any other failure is logged
 * and still reported with a null drawable.
 */
package app.listeners2;

import android.graphics.drawable.AnimationDrawable;

import app.chat.PluginLoader;
import promo.LikeItem;

/**
 * Loads the animation for a word from its plugin package and hands the result to the callback.
 */
final class PluginImageLoader implements Runnable {

	final GifSuggestPopup owner;
	final String word;
	final GifSuggestPopup.ResultCallback callback;

	PluginImageLoader(GifSuggestPopup gifSuggestPopup, String query, GifSuggestPopup.ResultCallback resultCallback) {
		this.owner = gifSuggestPopup;
		this.word = query;
		this.callback = resultCallback;
	}

	@Override
	public final void run() {
		String query = this.word;
		AnimationDrawable animationDrawable = null;
		try {
			int indexOf = query.indexOf('_');
			if (indexOf == -1) {
				return;
			}
			// For example, cat_01 gives package com.sayhi.plugin.cat, and the full name is passed
			// to getAnimation.
			String packageName = "com.sayhi.plugin." + query.substring(0, indexOf);
			GifSuggestPopup.SelectionCallback selectionCallback = GifSuggestPopup.getCallback(this.owner);
			PluginLoader pluginLoader = new PluginLoader(selectionCallback.getChatActivity(), packageName);
			pluginLoader.init();
			animationDrawable = pluginLoader.getAnimation(query);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The same name goes back so that ListItemUpdater can find the matching entry.
		LikeItem likeItem = new LikeItem(query, animationDrawable);
		GifSuggestPopup.ResultCallback resultCallback = this.callback;
		resultCallback.onResult(likeItem);
	}
}
