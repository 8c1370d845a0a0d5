package testsupport;

import android.graphics.Bitmap;
import android.media.FaceDetector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * The platform face detector under the test host, which lacks its native part: the pictures a
 * test hands the app are portraits with one face in the middle, unless the test says they hold
 * none.
 */
@Implements(FaceDetector.class)
public class ShadowFaceDetector {
    /** How many faces the pictures show: 1, or 0 for a picture without a face. */
    public static int facesInPictures = 1;

    @Implementation
    protected void __constructor__(int width, int height, int maxFaces) {
    }

    @Implementation
    protected int findFaces(Bitmap bitmap, FaceDetector.Face[] faces) {
        int found = Math.min(facesInPictures, faces.length);
        for (int i = 0; i < found; i++) {
            FaceDetector.Face face = ReflectionHelpers.callConstructor(FaceDetector.Face.class);
            ReflectionHelpers.setField(face, "mConfidence", 0.9f);
            ReflectionHelpers.setField(face, "mMidPointX", bitmap.getWidth() / 2f);
            ReflectionHelpers.setField(face, "mMidPointY", bitmap.getHeight() / 2f);
            ReflectionHelpers.setField(face, "mEyesDist", bitmap.getWidth() / 4f);
            faces[i] = face;
        }
        return found;
    }
}
