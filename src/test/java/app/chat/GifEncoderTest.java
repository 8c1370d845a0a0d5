package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GifEncoderTest {

    private static Bitmap solid(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    @Test
    public void framesBecomeAnAnimatedGifOfTheFirstFramesSize() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GifEncoder encoder = new GifEncoder();
        encoder.start(new BufferedOutputStream(bytes));
        encoder.setDelay(250);
        encoder.addFrame(solid(8, 6, Color.RED));
        encoder.addFrame(solid(4, 4, Color.BLUE)); // fitted to 8x6 at the origin
        assertTrue(encoder.finish());

        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            reader.setInput(in);
            assertEquals(2, reader.getNumImages(true));
            BufferedImage first = reader.read(0);
            assertEquals(8, first.getWidth());
            assertEquals(6, first.getHeight());
            assertEquals(0xff0000, first.getRGB(3, 3) & 0xffffff);
            BufferedImage second = reader.read(1);
            assertEquals(0x0000ff, second.getRGB(1, 1) & 0xffffff);
        }
    }

    @Test
    public void nothingIsWrittenBeforeStart() {
        GifEncoder encoder = new GifEncoder();
        encoder.addFrame(solid(2, 2, Color.RED));
        assertEquals(false, encoder.finish());
    }
}
