// Stand-in for com.google.android.gms.vision.face.Face (Play services Vision, not served): a face found in a
// frame; a probability the detector could not compute is UNCOMPUTED_PROBABILITY.
package com.google.android.gms.vision.face;

import android.graphics.PointF;

public class Face {
    public static final float UNCOMPUTED_PROBABILITY = -1.0f;

    private final int id;
    private final PointF position;
    private final float width;
    private final float height;
    private final float leftEyeOpen;
    private final float rightEyeOpen;

    Face(int id, PointF position, float width, float height, float leftEyeOpen, float rightEyeOpen) {
        this.id = id;
        this.position = position;
        this.width = width;
        this.height = height;
        this.leftEyeOpen = leftEyeOpen;
        this.rightEyeOpen = rightEyeOpen;
    }

    public int getId() {
        return id;
    }

    public PointF getPosition() {
        return position;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getIsLeftEyeOpenProbability() {
        return leftEyeOpen;
    }

    public float getIsRightEyeOpenProbability() {
        return rightEyeOpen;
    }
}
