package com.seltavex.audiovisualize.visualize;

/**
 * Receives one spectrum frame (magnitudes) on the main thread.
 */
public interface VisualizeCallback {
    void onFftDataCapture(float[] data);
}
