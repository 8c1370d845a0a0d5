/*
 * Frees each bitmap the image view hands back by calling recycle on it, skipping null.
 */
package com.velbetro.sayhi.profile;

import android.graphics.Bitmap;

import common.customview.ImageViewTouchBase;

final class BitmapRecycler implements ImageViewTouchBase.Recycler {

    @Override
    public void recycle(Bitmap b) {
        if (b != null) b.recycle();
    }

    public BitmapRecycler() {
    }
}
