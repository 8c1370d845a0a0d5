package com.velbetro.sayhi.profile;

import android.os.SystemClock;

import com.velbetro.sayhi.profile.BirthdayCandleActivity.BirthdayCandleTaskBase;
import com.velbetro.sayhi.profile.BirthdayCandleActivity.BirthdayCandleTaskBase.BirthdayCandleCallbackBase;

import java.io.ByteArrayOutputStream;

/**
 * Background runnable that continuously samples the microphone.
 *
 * <p>Records raw PCM audio in a loop, computes the mean absolute amplitude
 * of each buffer, and converts it to a dB scale. Posts each volume reading
 * to the UI thread via the owner's handler. After recording stops, posts the
 * collected audio data and the recording duration to the callback unless
 * the recording was cancelled.</p>
 */
final class VolumeSamplingTask implements Runnable {
    private final BirthdayCandleTaskBase owner;
    private final ByteArrayOutputStream buffer;

    VolumeSamplingTask(BirthdayCandleTaskBase owner, ByteArrayOutputStream buffer) {
        this.owner = owner;
        this.buffer = buffer;
    }

    @Override
    public final void run() {
        // The recording flag is set before recording starts and cleared only after stop(), so it
        // covers the whole loop.
        BirthdayCandleTaskBase.setRecording(owner, true);
        BirthdayCandleTaskBase.getAudioRecord(owner).startRecording();
        int bufferSize = BirthdayCandleTaskBase.getBufferSize(owner);
        final byte[] audio_buffer = new byte[bufferSize];
        final long start = SystemClock.elapsedRealtime();
        while (BirthdayCandleTaskBase.isActive(owner)) {
            // read() returns the number of bytes read, or a negative error code; only positive
            // counts are measured.
            int rd = BirthdayCandleTaskBase.getAudioRecord(owner).read(audio_buffer, 0, bufferSize);
            if (rd > 0) {
                this.buffer.write(audio_buffer, 0, rd);
                double sum = 0.0;
                // Bytes are taken as little-endian 16-bit samples; stopping at rd - 1 skips an odd
                // trailing byte.
                for (int i = 0; i < rd - 1; i += 2) {
                    int v = (audio_buffer[i] & 0xFF) + ((audio_buffer[i + 1] & 0xFF) << 8);
                    // Values at or above 0x8000 are negative samples and are folded to a
                    // magnitude: 0xFFFF maps to 0, and 0x8000 maps to 0x7FFF.
                    if (v >= 0x8000) v = 0xFFFF - v;
                    sum += Math.abs(v);
                }
                double rms = (sum / bufferSize / 2.0);
                // The +1 keeps the log defined for silence: a value of 0 gives 0 dB, and 99 gives
                // 20 dB.
                final double db = Math.log10(rms + 1) * 10;
                {
                    // The callback is re-read on every pass, so clearing it stops further readings
                    // from being posted.
                    final BirthdayCandleCallbackBase cb = BirthdayCandleTaskBase.getCallback(owner);
                    if (cb != null) {
                        BirthdayCandleTaskBase.getHandler(owner).post(new ResultCheckTask(cb, db));
                    }
                }
            }
        }
        BirthdayCandleTaskBase.getAudioRecord(owner).stop();
        BirthdayCandleTaskBase.setRecording(owner, false);
        final byte[] data = this.buffer.toByteArray();
        // Measured from just before the first read to after stop().
        final long duration = SystemClock.elapsedRealtime() - start;
        {
            final BirthdayCandleCallbackBase cb = BirthdayCandleTaskBase.getCallback(owner);
            // A cancelled run or a missing callback posts no audio or duration.
            if (cb != null && !BirthdayCandleTaskBase.isCancelled(owner)) {
                BirthdayCandleTaskBase.getHandler(owner).post(new CallbackRunnable(cb, data, duration));
            }
        }
    }
}
