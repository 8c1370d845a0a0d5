/*
 * Delayed task from EditActivityInstant.onCreate that hands photo guide setup to PhotoGuideStep on
 * the UI thread.
 */
package app.torvavik.ui;

final class PhotoGuideRunnable implements Runnable {

	final EditActivityInstant instant;
	
	PhotoGuideRunnable(EditActivityInstant instant) {
		this.instant = instant;
	}
	@Override
	public void run(){
		Runnable showGuide = new PhotoGuideStep(this);
		instant.runOnUiThread(showGuide);
	}
}
