// Stand-in for com.yuyakaido.android.cardstackview.internal.AnimationSetting (card-stack-view library, not served).
package com.yuyakaido.android.cardstackview;

import android.view.animation.Interpolator;

public interface AnimationSetting {
    Direction getDirection();

    int getDuration();

    Interpolator getInterpolator();
}
