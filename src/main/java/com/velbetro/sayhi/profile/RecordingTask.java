package com.velbetro.sayhi.profile;

import android.media.AudioRecord;

import java.io.ByteArrayOutputStream;

/**
 * Worker loop of one capture: reads 16-bit PCM, measures the level of each buffer as
 * VolumeSamplingTask does and, once it passes the candle floor (8500), posts "result" to the
 * screen and ends the capture.
 */
final class RecordingTask implements Runnable {
    private final BirthdayCandleActivity.SoundRecorder recorder;
    private final ByteArrayOutputStream buffer;

    RecordingTask(BirthdayCandleActivity.SoundRecorder recorder, ByteArrayOutputStream buffer) {
        this.recorder = recorder;
        this.buffer = buffer;
    }

    @Override
    public void run() {
        final AudioRecord record = BirthdayCandleActivity.SoundRecorder.getAudioRecord(recorder);
        final int bufferSize = BirthdayCandleActivity.SoundRecorder.getBufferSize(recorder);
        final byte[] data = new byte[bufferSize];
        record.startRecording();
        while (BirthdayCandleActivity.SoundRecorder.isRecording(recorder)) {
            int rd = record.read(data, 0, bufferSize);
            if (rd <= 0) {
                continue;
            }
            buffer.write(data, 0, rd);
            double sum = 0.0;
            for (int i = 0; i < rd - 1; i += 2) {
                int v = (data[i] & 0xFF) + ((data[i + 1] & 0xFF) << 8);
                if (v >= 0x8000) v = 0xFFFF - v;
                sum += Math.abs(v);
            }
            double db = Math.log10(sum / bufferSize / 2.0 + 1) * 10;
            int level = 4000 + (int) Math.round(db * 6000 / 40);
            if (level > 4000 + 2 * 2250) {
                recorder.stopCapture(false);
                BirthdayCandleActivity.SoundRecorder.setLocked(recorder, true);
                if (recorder instanceof MicRecorder) {
                    final MicRecorder mic = (MicRecorder) recorder;
                    BirthdayCandleActivity.SoundRecorder.getMainHandler(recorder).post(() -> {
                        mic.stateData.setValue("result");
                        BirthdayCandleActivity.setFinished(mic.activity);
                    });
                }
            }
        }
        record.stop();
        if (!BirthdayCandleActivity.SoundRecorder.isStopRequested(recorder)) {
            recorder.releaseRecord();
        }
    }
}
