package app.listeners2;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.airbnb.lottie.LottieDrawable;

/**
 * A LottieDrawable that scales its composition to fit its bounds.
 */
final class BoundedLottieDrawable extends LottieDrawable {

	@Override
	public final void draw(Canvas canvas) {
		try {
			Rect bounds = getBounds();
			// Without a composition or with empty bounds it draws unscaled at its own size.
			if (getComposition() == null || bounds == null || bounds.width() <= 0 || bounds.height() <= 0) {
				super.draw(canvas);
				return;
			}
			canvas.save();
			Rect compositionBounds = getComposition().getBounds();
			canvas.translate((float) bounds.left, (float) bounds.top);
			// Each axis scales by bounds over the composition bounds size; e.g. 60x60 bounds over a 120x120
			// rectangle gives 0.5.
			canvas.scale(((float) bounds.width()) / ((float) compositionBounds.width()), ((float) bounds.height()) / ((float) compositionBounds.height()));
			super.draw(canvas);
			canvas.restore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
