/*
 * Compresses an indexed-pixel buffer with variable-width LZW and writes it as GIF-style image
 * data: a minimum-code-size byte, codes packed low bit first into length-prefixed sub-blocks, then
 * a zero byte. encode searches the dictionary through an open-addressed hash table and passes each
 * code to output, which packs bits, flushes blocks and widens or resets the code width using
 * fields that encode sets up first.
 */
package app.chat;

import java.io.BufferedOutputStream;
import java.io.IOException;

final class LzwEncoder {

    /**
     * Pending bits not yet written; only its low accumBits bits are valid.
     */
    int accum;

    int accumBits;

    byte[] accumBuf;

    int accumCount;

    int clearCode;

    boolean clearFlag;

    int codeSize;

    int endCode;

    int freeCode;

    /**
     * Dictionary code stored for each occupied slot of hashKeys.
     */
    int[] hashCodes;

    /**
     * Key (pixel << 12) + prefix code per slot, or -1 when the slot is empty.
     */
    int[] hashKeys;

    int initCodeSize;

    int maxCode;

    /**
     * masks[n] is 2^n - 1 and keeps only the n valid pending bits of accum.
     */
    int[] masks;

    private int remaining;

    private int minCodeSize;

    private byte[] pixels;

    private int pixelIndex;

    private int width;

    private int height;

    LzwEncoder(int width, int height, int colorDepth, byte[] pixels) {
        this.hashKeys = new int[5003];
        this.hashCodes = new int[5003];
        this.freeCode = 0;
        this.clearFlag = false;
        this.accum = 0;
        this.accumBits = 0;
        this.masks = new int[]{0, 1, 3, 7, 15, 31, 63, 127, 255, 511, 1023, 2047, 4095, 8191, 16383, 32767, 65535};
        this.accumBuf = new byte[256];
        this.width = width;
        this.height = height;
        this.pixels = pixels;
        // A colorDepth of 1 is raised to 2, giving clear code 4, end code 5 and a first code width
        // of 3.
        this.minCodeSize = Math.max(2, colorDepth);
    }

    /**
     * Compress and write the pixel data
     *
     * @param outs The output stream we're writing to.
     * @throws java.io.IOException If writing to the stream fails.
     */
    final void encode(BufferedOutputStream outs) throws IOException {
        outs.write(this.minCodeSize);
        this.remaining = this.width * this.height;
        this.pixelIndex = 0;
        this.initCodeSize = this.minCodeSize + 1;
        this.clearFlag = false;
        this.codeSize = this.initCodeSize;
        // With minCodeSize 8, codes start 9 bits wide, maxCode is 511, the clear code is 256, the
        // end code 257, and the first free code 258.
        this.maxCode = (1 << this.codeSize) - 1;
        this.clearCode = 1 << this.minCodeSize;
        this.endCode = this.clearCode + 1;
        this.freeCode = this.clearCode + 2;
        this.accumCount = 0;

        int fcode,
                disp,
                hshift = 0,
                hsz = 5003,
                maxbits = 12,
                hs;

        // 5003 doubles four times before passing 65536, so hshift ends as 4 and slot (c << 4) ^
        // ent stays within 4095, inside the table.
        for (fcode = hsz; fcode < 65536; fcode *= 2) {
            hshift++;
        }
        hshift = 8 - hshift;
        hs = hsz;

        for (int i = 0; i < hs; ++i) {
            this.hashKeys[i] = -1;
        }

        int ent;

        if (remaining == 0) {
            ent = -1;
        } else {
            --remaining;
            ent = pixels[pixelIndex++] & 0xff;
        }

        output(clearCode, outs);

        outer_loop:
        while (true) {
            int c;

            if (remaining == 0) {
                c = -1;
            } else {
                --remaining;
                c = pixels[pixelIndex++] & 0xff;
            }

            if (c == -1) {
                break;
            }

            fcode = (c << maxbits) + ent;
            int i = (c << hshift) ^ ent;

            // Prefix plus c is already known, so the prefix grows and nothing is written.
            if (this.hashKeys[i] == fcode) {
                ent = this.hashCodes[i];
                continue;
            } else if (this.hashKeys[i] >= 0) {
                // On collision, steps back by hsz - i, wrapping, until a match or an empty slot;
                // slot 0 steps by 1.
                disp = hsz - i;

                if (i == 0) {
                    disp = 1;
                }

                do {
                    if ((i -= disp) < 0) {
                        i += hsz;
                    }

                    if (this.hashKeys[i] == fcode) {
                        ent = this.hashCodes[i];
                        continue outer_loop;
                    }
                } while (this.hashKeys[i] >= 0);
            }

            // No match: write the longest known prefix, start a new one at c, and store prefix
            // plus c in the empty slot found.
            output(ent, outs);
            ent = c;

            // Codes end at 4095; when they run out the table is wiped and a clear code tells the
            // decoder to do the same.
            if (this.freeCode < 4096) {
                this.hashCodes[i] = this.freeCode++;
                this.hashKeys[i] = fcode;
            } else {
                for (i = 0; i < hsz; ++i) {
                    this.hashKeys[i] = -1;
                }
                this.freeCode = this.clearCode + 2;
                this.clearFlag = true;

                output(this.clearCode, outs);
            }
        }

        output(ent, outs);
        output(this.endCode, outs);
        outs.write(0);
    }

    /**
     * Output the given code.
     *
     * @param code The code.
     * @param outs The output stream we're writing to.
     * @throws java.io.IOException If writing to the stream fails.
     */
    final void output(int code, BufferedOutputStream outs) throws IOException {

        // Example: 3 pending bits plus a 9-bit code make 12, so one byte is stored and 4 bits
        // remain.
        this.accum &= this.masks[this.accumBits];

        if (this.accumBits > 0) {

            this.accum |= (code << this.accumBits);
        } else {

            this.accum = code;
        }

        this.accumBits += this.codeSize;

        while (this.accumBits >= 8) {

            this.accumBuf[this.accumCount++] = (byte) (this.accum & 0xFF);

            // A block is written once 254 bytes are buffered, preceded by its byte count.
            if (this.accumCount >= 254 && this.accumCount > 0) {

                outs.write(this.accumCount);

                outs.write(this.accumBuf, 0, this.accumCount);

                this.accumCount = 0;
            }

            this.accum >>= 8;

            this.accumBits -= 8;
        }

        // The width changes after packing, so only the next code is affected: once freeCode passes
        // 511, codes become 10 bits; a clear code restores initCodeSize.
        if (this.freeCode > this.maxCode || this.clearFlag) {
            if (this.clearFlag) {
                this.maxCode = (1 << (this.codeSize = this.initCodeSize)) - 1;
                this.clearFlag = false;
            }
            else {
                this.codeSize++;

                // Setting maxCode to 4096 stops further widening, since encode never lets freeCode
                // exceed 4096.
                if (this.codeSize == 12) {

                    this.maxCode = 4096;
                }
                else {

                    this.maxCode = (1 << this.codeSize) - 1;
                }
            }
        }

        // The end code pushes out the last partial byte and any partly filled block.
        if (code == this.endCode)
        {

            while (this.accumBits > 0) {

                this.accumBuf[this.accumCount++] = (byte) (this.accum & 0xFF);

                if (this.accumCount >= 254 && this.accumCount > 0) {

                    outs.write(this.accumCount);

                    outs.write(this.accumBuf, 0, this.accumCount);

                    this.accumCount = 0;
                }

                this.accum >>= 8;

                this.accumBits -= 8;
            }

            if (this.accumCount > 0) {

                outs.write(this.accumCount);

                outs.write(this.accumBuf, 0, this.accumCount);

                this.accumCount = 0;
            }
        }
    }
}
