// Stand-in for com.yuyakaido.android.cardstackview.StackFrom (card-stack-view library, not served).
package com.yuyakaido.android.cardstackview;

public enum StackFrom {
    None,
    Top,
    TopAndLeft,
    TopAndRight,
    Bottom,
    BottomAndLeft,
    BottomAndRight,
    Left,
    Right
}
