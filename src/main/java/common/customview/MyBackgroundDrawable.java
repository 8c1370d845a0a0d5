package common.customview;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

/**
 * A chat background: a bitmap layer (layer 0) with further layers drawn over it.
 */
public final class MyBackgroundDrawable extends LayerDrawable {
    public MyBackgroundDrawable(Drawable[] layers) {
        super(layers);
    }
}
