// Stand-in for com.yuyakaido.android.cardstackview.Duration (card-stack-view library, not served).
package com.yuyakaido.android.cardstackview;

public enum Duration {
    Fast(100),
    Normal(200),
    Slow(400);

    public final int duration;

    Duration(int duration) {
        this.duration = duration;
    }
}
