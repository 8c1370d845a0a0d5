package testsupport;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.OutputStream;

/**
 * A camera frame's JPEG under the test host, whose YuvImage lacks its native encoder: the NV21
 * frame is turned into colours and written by the platform's bitmap encoder.
 */
@Implements(YuvImage.class)
public class ShadowYuvImage {
    @RealObject
    private YuvImage real;

    @Implementation
    protected boolean compressToJpeg(Rect rectangle, int quality, OutputStream stream) {
        byte[] data = real.getYuvData();
        int w = real.getWidth();
        int h = real.getHeight();
        int[] colours = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int luma = data[y * w + x] & 255;
                int uv = w * h + (y / 2) * w + (x / 2) * 2;
                int v = (data[uv] & 255) - 128;
                int u = (data[uv + 1] & 255) - 128;
                colours[y * w + x] = 0xff000000 | clamp(luma + 1.402 * v) << 16
                        | clamp(luma - 0.344 * u - 0.714 * v) << 8 | clamp(luma + 1.772 * u);
            }
        }
        Bitmap frame = Bitmap.createBitmap(colours, w, h, Bitmap.Config.ARGB_8888);
        Bitmap part = Bitmap.createBitmap(frame, rectangle.left, rectangle.top, rectangle.width(), rectangle.height());
        return part.compress(Bitmap.CompressFormat.JPEG, quality, stream);
    }

    private static int clamp(double value) {
        return (int) Math.max(0, Math.min(255, value));
    }
}
