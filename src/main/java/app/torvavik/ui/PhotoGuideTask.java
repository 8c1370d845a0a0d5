/*
 * Posted from onCreate. It moves to the UI thread, where PhotoGuideShower displays the photo
 * guide.
 */
package app.torvavik.ui;

final class PhotoGuideTask implements Runnable {
	final EditActivity activity;
	PhotoGuideTask(EditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {

		Runnable photoGuideShower = new PhotoGuideShower(this);
		activity.runOnUiThread(photoGuideShower);

	}

}
