package com.velbetro.sayhi.crop;

import app.callbacks.ChatAdapter;
import app.torvavik.ui.EditActivity;
import app.torvavik.ui.EditActivityInstant;
import app.torvavik.ui.MainActivity;

/**
 * App jobs the shrunk build merged into one Runnable, each taking an int value: kind 0 decodes
 * the crop screen's picture (value: largest side) off the UI thread, kind 1 scrolls the chat to a
 * position, kinds 2 and 3 fill the edit screen's photo slots after a load or upload (value: result
 * code), kind 4 handles the launch counter's result code on the main screen.
 */
public final class PositionScrollTask implements Runnable {
	private final Object target;
	private final int value;
	private final int kind;

	public PositionScrollTask(Object target, int value, int kind) {
		this.target = target;
		this.value = value;
		this.kind = kind;
	}

	@Override
	public void run() {
		switch (kind) {
			case 0:
				CropImageActivityNew.detectFaces((CropImageActivityNew) target, value);
				return;
			case 1:
				ChatAdapter.scrollToItem((ChatAdapter) target, value);
				return;
			case 2:
				EditActivity.loadPhotos((EditActivity) target, value);
				return;
			case 3:
				EditActivityInstant.onPhotosUpdated((EditActivityInstant) target, value);
				return;
			case 4:
				MainActivity.onAdResult((MainActivity) target, value);
				return;
			default:
				throw new IllegalArgumentException("kind " + kind);
		}
	}
}
