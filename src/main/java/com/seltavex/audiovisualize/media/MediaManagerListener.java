package com.seltavex.audiovisualize.media;

/**
 * Told when the player has prepared and started.
 */
public interface MediaManagerListener {
    void onPrepare();
}
