/*
 * Attaches a Visualizer to an audio session, capturing only FFT data at the largest capture size
 * and half the maximum rate. Each frame is converted to magnitudes on the capture thread, then
 * posted to the main thread for the callback. setAudioSessionId replaces any earlier visualizer,
 * and release frees it. visualCount is read on every frame, so a change applies from the next
 * capture.
 */
package com.seltavex.audiovisualize.visualize;

import android.media.audiofx.Visualizer;
import android.os.Handler;
import android.os.Looper;

/**
 * Captures the FFT of an audio session with {@link Visualizer} and hands each frame's magnitudes
 * (at least the visual count of them) to the callback on the main thread.
 */
public class VisualizerHelper {
    /**
     * Tied to the main looper so the callback runs on the UI thread, whatever thread captures.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Visualizer visualizer;
    private VisualizeCallback callback;
    private int visualCount;

    public void setVisualizeCallback(VisualizeCallback callback) {
        this.callback = callback;
    }

    public void setVisualCount(int visualCount) {
        this.visualCount = visualCount;
    }

    public void setAudioSessionId(int sessionId) {
        release();
        // The constructor can throw a RuntimeException, for example when the RECORD_AUDIO
        // permission is missing or the session is invalid.
        visualizer = new Visualizer(sessionId);
        visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
        visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
            @Override
            public void onWaveFormDataCapture(Visualizer v, byte[] waveform, int samplingRate) {
            }

            @Override
            public void onFftDataCapture(Visualizer v, byte[] fft, int samplingRate) {
                // fft holds real/imaginary pairs per frequency bin
                final float[] magnitudes = new float[Math.max(visualCount, fft.length / 2)];
                for (int i = 0; i < fft.length / 2; i++) {
                    // The bytes are signed, -128 to 127, so each magnitude is at most about 181.
                    magnitudes[i] = (float) Math.hypot(fft[2 * i], fft[2 * i + 1]);
                }
                // A fresh array per frame means a later capture cannot overwrite data already
                // posted.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFftDataCapture(magnitudes);
                        }
                    }
                });
            }
        }, Visualizer.getMaxCaptureRate() / 2, false, true);
        // Capture starts only after the size and listener are set.
        visualizer.setEnabled(true);
    }

    public void release() {
        if (visualizer != null) {
            // Disabling first stops new captures; runnables already posted can still reach the
            // callback after release.
            visualizer.setEnabled(false);
            visualizer.release();
            visualizer = null;
        }
    }
}
