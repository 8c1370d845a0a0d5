// Stand-in for com.google.android.gms.vision.face.FaceDetector (Play services Vision, not served). Faces are
// found with the platform's android.media.FaceDetector. There is no eye classifier here: with
// ALL_CLASSIFICATIONS the eye-open probabilities are those a test has set (setTestEyeOpenProbabilities),
// otherwise UNCOMPUTED_PROBABILITY.
package com.google.android.gms.vision.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;

public final class FaceDetector {
    public static final int NO_LANDMARKS = 0;
    public static final int ALL_LANDMARKS = 1;
    public static final int NO_CLASSIFICATIONS = 0;
    public static final int ALL_CLASSIFICATIONS = 1;
    public static final int FAST_MODE = 0;
    public static final int ACCURATE_MODE = 1;

    private static volatile float[] testEyeOpen;

    /** Test hook: the left and right eye-open probabilities of the faces found next (null: not computed). */
    public static void setTestEyeOpenProbabilities(float[] leftAndRight) {
        testEyeOpen = leftAndRight;
    }

    private final int classificationType;
    private final boolean prominentFaceOnly;
    private boolean released;
    private int nextId;

    private FaceDetector(int classificationType, boolean prominentFaceOnly) {
        this.classificationType = classificationType;
        this.prominentFaceOnly = prominentFaceOnly;
    }

    public boolean isOperational() {
        return !released;
    }

    public SparseArray<Face> detect(Frame frame) {
        if (frame == null) {
            throw new IllegalArgumentException("No frame supplied.");
        }
        SparseArray<Face> result = new SparseArray<>();
        Bitmap source = frame.getBitmap();
        // The platform detector needs an even width and RGB_565.
        int w = source.getWidth() & ~1;
        int h = source.getHeight();
        if (released || w <= 0 || h <= 0) {
            return result;
        }
        Bitmap rgb = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        new android.graphics.Canvas(rgb).drawBitmap(source, 0, 0, null);
        int max = prominentFaceOnly ? 1 : 8;
        android.media.FaceDetector.Face[] found = new android.media.FaceDetector.Face[max];
        int n = new android.media.FaceDetector(w, h, max).findFaces(rgb, found);
        rgb.recycle();
        float[] eyes = classificationType == ALL_CLASSIFICATIONS ? testEyeOpen : null;
        for (int i = 0; i < n; i++) {
            android.media.FaceDetector.Face f = found[i];
            if (f == null) {
                continue;
            }
            PointF mid = new PointF();
            f.getMidPoint(mid);
            float size = f.eyesDistance() * 2f;
            int id = nextId++;
            result.put(id, new Face(id, new PointF(mid.x - size / 2f, mid.y - size / 2f), size, size,
                    eyes != null ? eyes[0] : Face.UNCOMPUTED_PROBABILITY,
                    eyes != null ? eyes[1] : Face.UNCOMPUTED_PROBABILITY));
        }
        return result;
    }

    public void release() {
        released = true;
    }

    public static class Builder {
        private int classificationType = NO_CLASSIFICATIONS;
        private boolean prominentFaceOnly = false;

        public Builder(Context context) {
        }

        public Builder setTrackingEnabled(boolean trackingEnabled) {
            return this;
        }

        public Builder setLandmarkType(int landmarkType) {
            return this;
        }

        public Builder setClassificationType(int classificationType) {
            this.classificationType = classificationType;
            return this;
        }

        public Builder setMode(int mode) {
            return this;
        }

        public Builder setProminentFaceOnly(boolean prominentFaceOnly) {
            this.prominentFaceOnly = prominentFaceOnly;
            return this;
        }

        public Builder setMinFaceSize(float proportionalMinFaceSize) {
            return this;
        }

        public FaceDetector build() {
            return new FaceDetector(classificationType, prominentFaceOnly);
        }
    }
}
