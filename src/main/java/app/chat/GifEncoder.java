/*
 * Writes an animated GIF to a buffered stream, one Bitmap per frame. The caller calls start, then
 * setDelay, then addFrame for each frame, then finish. Each addFrame unpacks the bitmap to
 * blue-green-red bytes (getPixels), learns a 256-colour palette and maps every pixel to an index
 * (analyzePixels), writes the frame blocks and passes the indices to LzwEncoder. The first frame
 * fixes the size and writes its palette as the global table, while later frames carry local
 * tables.
 */
package app.chat;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.BufferedOutputStream;
import java.io.IOException;

public final class GifEncoder {

    protected Bitmap frame;

    protected BufferedOutputStream output;

    protected int width;

    protected int height;

    /**
     * Delay in hundredths of a second, written into every graphic control extension.
     */
    protected int delay = 0;

    /**
     * Set only by a successful start. While it is false, addFrame does nothing and finish returns
     * false.
     */
    protected boolean started = false;

    protected byte[] indexedPixels;

    protected int colorDepth;

    protected byte[] palette;

    protected byte[] rawPixels;

    protected boolean[] colorUsed = new boolean[256];

    protected boolean firstFrame = true;

    /**
     * Once true, width and height stay fixed. finish does not reset it, so a reused encoder keeps
     * the first image's size.
     */
    protected boolean sizeFixed = false;

    /**
     * An IOException while writing is swallowed, so a failed write is not reported to the caller
     * here.
     */
    public final void addFrame(Bitmap frame) {
        if ((frame == null) || !started) {
            return;
        }
        try {
            if (!sizeFixed) {
                int w = frame.getWidth();
                int h = frame.getHeight();
                width = w;
                height = h;
                // A zero dimension falls back separately for each axis. For example, a 0 by 100
                // frame gives width 320 and height 100.
                if (w < 1) {
                    width = 320;
                }
                if (h < 1) {
                    height = 240;
                }
                sizeFixed = true;
            }
            this.frame = frame;
            getPixels();
            analyzePixels();
            if (firstFrame) {
                // logical screen descriptor followed by the global color table
                writeShort(width);
                writeShort(height);
                // Packed byte 247 (0xF7) marks a global colour table of 256 entries. It is
                // followed by background index 0 and aspect ratio 0.
                output.write(247);
                output.write(0);
                output.write(0);
                writePalette();
            }
    
            // graphic control extension
            output.write(33);
            output.write(249);
            output.write(4);
            // Packed byte 0 sets no disposal method and no transparency. The delay follows as a
            // little-endian short, then transparent index 0 and the block terminator.
            output.write(0);
            writeShort(delay);
            output.write(0);
            output.write(0);
    
            // image descriptor
            output.write(44);
            writeShort(0);
            writeShort(0);
            writeShort(width);
            writeShort(height);
            
            // The first frame relies on the global table, so its packed byte is 0. Later frames
            // write 135 (0x87), which declares a local table of 256 entries, and follow the
            // descriptor with their own palette.
            if (firstFrame) {
                output.write(0);
            } else {
                output.write(135);
            }
    
            if (!firstFrame)
                writePalette();
            // indexedPixels and colorDepth 8, both set by analyzePixels, are passed with output to
            // LzwEncoder.encode.
            LzwEncoder encoder = new LzwEncoder(width, height, colorDepth, indexedPixels);
            encoder.encode(output);
            firstFrame = false;
        } catch (IOException e) {
        }
    }

    /**
     * Builds a 256-color palette from the raw pixels with a neural-net quantizer
     * and maps every pixel to its closest palette entry.
     */
    protected final void analyzePixels() {
        int len = rawPixels.length;
        int nPix = len / 3;
        indexedPixels = new byte[nPix];
        int[] netindex = new int[256];
        int[] bias = new int[256];
        int[] freq = new int[256];
        int[] radPower = new int[32];
        int[][] network = new int[256][];
        for (int i = 0; i < 256; i++) {
            network[i] = new int[4];
            int[] p = network[i];
            // Neurons start on a grey ramp on the same left-shifted-by-4 scale as the samples. For
            // example, neuron 128 gets (128<<12)/256 = 2048 = 128<<4 in each channel.
            p[0] = p[1] = p[2] = (i << (12)) / 256;
            freq[i] = 256;
            bias[i] = 0;
        }
        int lengthcount = len;
        int samplefac = 1;
        // Inputs of 1509 bytes or more are sampled at one pixel in ten; smaller ones use every
        // pixel. For example, 30000 bytes gives samplefac 10, alphadec 33, samplepixels 1000 and
        // delta 10.
        if (lengthcount >= 1509) {
            samplefac = 10;
        }
        int alphadec = 30 + ((samplefac - 1) / 3);
        int samplepixels = lengthcount / (3 * samplefac);
        int delta = samplepixels / 100;
        int i1 = 0;
        int pix = 0;
        int j;
        int rad = 32;
        for (i1 = 0; i1 < rad; i1++)
            radPower[i1] = (((rad * rad - i1 * i1)) * 256 / (rad * rad)) * 1024;
        int step = 0;
        // The stride is three times a prime, so pix stays on a pixel boundary after wrapping. In
        // the first three cases the prime does not divide len, so the walk reaches every pixel
        // position before repeating.
        if (lengthcount < 1509) {
            step = 3;
        } else if ((lengthcount % 499) != 0) {
            step = 1497;
        } else if ((lengthcount % 491) != 0) {
            step = 1473;
        } else if ((lengthcount % 487) != 0) {
            step = 1461;
        } else {
            step = 1509;
        }
        int radiusbias = 2048;
        int i = 0;
        int alphabias = 1024;
        while (i < samplepixels) {
            int b = (rawPixels[pix] & 0xff) << (4);
            int g = (rawPixels[pix + 1] & 0xff) << (4);
            int r = (rawPixels[pix + 2] & 0xff) << (4);
            // Neurons are compared by Manhattan distance over b, g and r. bestpos is the closest;
            // bestbiaspos is the closest after subtracting bias>>12.
            int bestd = Integer.MAX_VALUE;
            int bestbiasd = bestd;
            int bestpos = -1;
            int bestbiaspos = bestpos;
            for (int kk = 0; kk < 256; kk++) {
                int[] n = network[kk];
                int dist = n[0] - b;
                if (dist < 0)
                    dist = -dist;
                int a = n[1] - g;
                if (a < 0)
                    a = -a;
                dist += a;
                a = n[2] - r;
                if (a < 0)
                    a = -a;
                dist += a;
                if (dist < bestd) {
                    bestd = dist;
                    bestpos = kk;
                }
                int biasdist = dist - (bias[kk] >> (12));
                if (biasdist < bestbiasd) {
                    bestbiasd = biasdist;
                    bestbiaspos = kk;
                }
                // freq decays by freq>>10, and that amount shifted left by 10 is added to bias.
                // With the starting freq of 256 the shift gives 0, so bias only changes once freq
                // reaches 1024.
                int betafreq = freq[kk] >> (10);
                freq[kk] -= betafreq;
                bias[kk] += betafreq << (10);
            }
            // The plain winner gains 64 freq and loses 65536 bias, which adds 65536>>12 = 16 to
            // its biased distance on later samples.
            freq[bestpos] += (64);
            bias[bestpos] -= (65536);
            int f = network[bestbiaspos][0];
            int f1 = network[bestbiaspos][1];
            int f2 = network[bestbiaspos][2];
            // The biased winner moves towards the sample by alphabias/1024. While alphabias is
            // 1024 it lands exactly on the sample: f 2048 and b 1600 give 2048 - 448 = 1600.
            network[bestbiaspos][0] -= ((f - b) * alphabias) / 1024;
            network[bestbiaspos][1] -= ((f1 - g) * alphabias) / 1024;
            network[bestbiaspos][2] -= ((f2 - r) * alphabias) / 1024;
            if (rad != 0) {
                // move the neighbours of the winning neuron towards the sample
                int lo = bestbiaspos - rad;
                // Neighbours run from bestbiaspos-rad+1 to bestbiaspos+rad-1, limited to 0..255 by
                // the exclusive bounds -1 and 256. Both sides advance together and share the
                // weight radPower[m].
                if (lo < -1)
                    lo = -1;
                int hi = bestbiaspos + rad;
                if (hi > 256)
                    hi = 256;
                int ii = bestbiaspos + 1;
                j = bestbiaspos - 1;
                int m = 1;
                while ((ii < hi) || (j > lo)) {
                    int rad2 = radPower[m++];
                    if (ii < hi) {
                        try {
                            int[] p = network[ii++];
                            int i2 = p[0];
                            p[0] -= ((i2 - b) * rad2) / 262144;
                            i2 = p[1];
                            p[1] -= ((i2 - g) * rad2) / 262144;
                            i2 = p[2];
                            p[2] -= ((i2 - r) * rad2) / 262144;
                        } catch (Exception e) {
                        }
                    }
                    if (j > lo) {
                        try {
                            int[] p = network[j--];
                            int i2 = p[0];
                            p[0] -= ((i2 - b) * rad2) / 262144;
                            i2 = p[1];
                            p[1] -= ((i2 - g) * rad2) / 262144;
                            i2 = p[2];
                            p[2] -= ((i2 - r) * rad2) / 262144;
                        } catch (Exception e) {
                        }
                    }
                }
            }
            pix += step;
            if (pix >= len)
                pix -= len;
            i++;
            // With fewer than 100 sampled pixels delta is 0. Forcing it to 1 avoids a modulo by
            // zero and anneals after every sample.
            if (delta == 0)
                delta = 1;
            if (i % delta == 0) {
                // Every delta samples the rate and radius shrink. For example, radiusbias 2048
                // loses 68 to become 1980, so rad = 1980>>6 = 30. A rad of 1 or less turns
                // neighbour updates off. radPower is then rebuilt with the new alphabias.
                alphabias -= alphabias / alphadec;
                radiusbias -= radiusbias / 30;
                rad = radiusbias >> (6);
                if (rad <= 1)
                    rad = 0;
                for (i1 = 0; i1 < rad; i1++)
                    radPower[i1] = (((rad * rad - i1 * i1)) * 256 / (rad * rad)) * alphabias;
            }
        }
        for (int i2 = 0; i2 < 256; i2++) {
            // The shift returns colours to 0..255, and entry 3 keeps each neuron's original index
            // through the sort.
            network[i2][0] >>= 4;
            network[i2][1] >>= 4;
            network[i2][2] >>= 4;
            network[i2][3] = i2;
        }
        // sort the network by green value and build the green lookup index
        int previouscol = 0;
        int startpos = 0;
        // Selection sort by green, which also builds netindex as the search start for each green
        // value. For example, neurons 0..3 with green 10 and neuron 4 with green 20 give
        // netindex[10] = (0+4)>>1 = 2 and netindex[11..19] = 4.
        for (int i2 = 0; i2 < 256; i2++) {
            int smallpos = i2;
            int smallval = network[i2][1];
            int j2,k2;
            for (j2 = i2 + 1; j2 < 256; j2++) {
                if (network[j2][1] < smallval) {
                    smallpos = j2;
                    smallval = network[j2][1];
                }
            }
            
            int[] p = network[i2];
            int[] q = network[smallpos];
            if (i2 != smallpos) {
                k2 = q[0];
                q[0] = p[0];
                p[0] = k2;
                k2 = q[1];
                q[1] = p[1];
                p[1] = k2;
                k2 = q[2];
                q[2] = p[2];
                p[2] = k2;
                k2 = q[3];
                q[3] = p[3];
                p[3] = k2;
            }
            if (smallval != previouscol) {
                netindex[previouscol] = (startpos + i2) >> (1);
                for (j2 = previouscol + 1; j2 < smallval; j2++)
                    netindex[j2] = i2;
                previouscol = smallval;
                startpos = i2;
            }
        }
        // The last green run is closed the same way, and greens above it start the search at 255.
        netindex[previouscol] = (startpos + 255) >> (1);
        for (int i2 = previouscol + 1; i2 < 256; i2++)
            netindex[i2] = 255;
        byte[] pl = new byte[3*256];
        int[] index = new int[256];
        // index maps an original neuron number to its sorted position. The palette is therefore
        // written in original order, so entry k matches the network[..][3] value that the pixel
        // search returns.
        for (i1 = 0; i1 < 256; i1++)
            index[network[i1][3]] = i1;
        int k3 = 0;
        for (i1 = 0; i1 < 256; i1++) {
            j = index[i1];
            pl[k3++] = (byte) (network[j][0]);
            pl[k3++] = (byte) (network[j][1]);
            pl[k3++] = (byte) (network[j][2]);
        }
        palette = pl;
        
        // BGR -> RGB
        for (int i2 = 0; i2 < palette.length; i2 += 3) {
            byte temp = palette[i2];
            palette[i2] = palette[i2 + 2];
            palette[i2 + 2] = temp;
            colorUsed[i2 / 3] = false;
        }
        int k5 = 0;
        for (int i5 = 0; i5 < nPix; i5++) {
            int b5 = (rawPixels[k5++] & 0xff);
            int g5 = (rawPixels[k5++] & 0xff);
            int r5 = (rawPixels[k5++] & 0xff);
            int i5f = netindex[g5];
            // beststd starts at 1000, above the largest possible distance 3*255 = 765. The first
            // neuron examined therefore always becomes the match, so best is never left at -1.
            int beststd = 1000;
            int best = -1;
            int i5ff = i5f - 1;
            // The search moves outwards from netindex[g5] in both directions. Because the network
            // is sorted by green, a direction stops once the green difference alone reaches the
            // best full distance.
            while ((i5f < 256) || (i5ff >= 0)) {
                if (i5f < 256) {
                    int[] n5f = network[i5f];
                    int dist = n5f[1] - g5;
                    if (dist >= beststd)
                        i5f = 256;
                    else {
                        i5f++;
                        if (dist < 0)
                            dist = -dist;
                        int a5 = n5f[0] - b5;
                        if (a5 < 0)
                            a5 = -a5;
                        dist += a5;
                        if (dist < beststd) {
                            a5 = n5f[2] - r5;
                            if (a5 < 0)
                                a5 = -a5;
                            dist += a5;
                            if (dist < beststd) {
                                beststd = dist;
                                best = n5f[3];
                            }
                        }
                    }
                }
                if (i5ff >= 0) {
                    int[] n5f = network[i5ff];
                    int dist = g5 - n5f[1];
                    if (dist >= beststd)
                        i5ff = -1;
                    else {
                        i5ff--;
                        if (dist < 0)
                            dist = -dist;
                        int a51 = n5f[0] - b5;
                        if (a51 < 0)
                            a51 = -a51;
                        dist += a51;
                        if (dist < beststd) {
                            a51 = n5f[2] - r5;
                            if (a51 < 0)
                                a51 = -a51;
                            dist += a51;
                            if (dist < beststd) {
                                beststd = dist;
                                best = n5f[3];
                            }
                        }
                    }
                }
            }
            
            colorUsed[best] = true;
            indexedPixels[i5] = (byte) best;
        }
        rawPixels = null;
        colorDepth = (8);
    }

    public final boolean finish() {
        if (!started)
            return false;
        boolean ok = true;
        started = false;
        try {
            // 59 is the GIF trailer byte. The stream is flushed but not closed.
            output.write(59);
            output.flush();
        } catch (IOException e) {
            ok = false;
        }

        output = null;
        frame = null;
        rawPixels = null;
        indexedPixels = null;
        palette = null;
        firstFrame = true;
        return ok;
    }

    protected final void getPixels() {
        int w = frame.getWidth();
        int h = frame.getHeight();
        if ((w != width) || (h != height)) {
            // A frame of a different size is drawn unscaled at the origin of a new RGB_565 bitmap
            // of the fixed size, so larger frames are cropped on the right and bottom.
            Bitmap temp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(temp);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            canvas.drawBitmap(frame, 0, 0, paint);
            frame = temp;
        }
        Bitmap bitmap = frame;
        int width = bitmap.getWidth();
        int h1 = bitmap.getHeight();
        int[] data = new int[width * h1];
        bitmap.getPixels(data, 0, width, 0, 0, width, h1);
        for (int i = 0; i < data.length; i++) {
            // Only the value 0, fully transparent black, becomes opaque white. Alpha is dropped
            // below, so other transparent pixels keep their colour bytes.
            if (data[i] == 0) {
                data[i] = 0xffffffff;
            }
        }
        rawPixels = new byte[data.length * 3];
        for (int i = 0; i < data.length; i++) {
            int o = data[i];
            int i3 = i * 3;
            // Bytes are stored blue, green, red, low byte first, which is the order analyzePixels
            // reads them in.
            rawPixels[i3] = (byte) (o & 0xff);
            rawPixels[i3 + 1] = (byte) (o >> 8 & 0xff);
            rawPixels[i3 + 2] = (byte) (o >> 16 & 0xff);
        }
    }

    public final void setDelay(int milliseconds) {
        // Integer division: 250 ms gives 25, and under 10 ms gives 0. Call it before addFrame,
        // because each frame writes the current value.
        delay = (milliseconds / 10);
    }

    public final void start(BufferedOutputStream os) {
        boolean ok = true;
        output = os;
        try {
            String gif = "GIF89a";
            for (int i = 0; i < gif.length(); i++) {
                output.write((byte) gif.charAt(i));
            }
        } catch (IOException e) {
            ok = false;
        }
        // started is true only if the whole "GIF89a" header was written.
        started = ok;
    }

    protected final void writePalette() throws IOException {
        output.write(palette, 0, palette.length);
        // Pads the table to 768 bytes. analyzePixels always builds 768 bytes, so n is 0 here.
        int n = (3 * 256) - palette.length;
        for (int i = 0; i < n; i++)
            output.write(0);
    }

    // little-endian 16-bit value
    protected final void writeShort(int value) throws IOException {
            // For example, 320 is written as 64 then 1.
            output.write(value & 0xff);
            output.write(value >> 8 & 0xff);
    }

}
