/*
 * Holds at most one MediaPlayer: each doPlay releases the previous player, then plays a raw
 * resource synchronously or a URL after asynchronous preparation, and tells the listener once
 * playback has started. getMediaPlayerId exposes the audio session id for consumers such as a
 * visualizer.
 */
package com.seltavex.audiovisualize.media;

import android.content.Context;
import android.media.MediaPlayer;

import com.seltavex.audiovisualize.utils.LogUtils;

/**
 * Plays a raw resource or a URL with one {@link MediaPlayer}; the listener hears when it is prepared.
 */
public class MediaManager {
    private final Context context;
    private MediaPlayer mediaPlayer;
    private MediaManagerListener listener;

    public MediaManager(Context context) {
        this.context = context;
    }

    public void setMediaManagerListener(MediaManagerListener listener) {
        this.listener = listener;
    }

    public void doPlay(int rawId) {
        release();
        // MediaPlayer.create prepares synchronously and returns null on failure; nothing plays and
        // the listener is not told.
        mediaPlayer = MediaPlayer.create(context, rawId);
        if (mediaPlayer != null) {
            mediaPlayer.start();
            if (listener != null) {
                listener.onPrepare();
            }
        }
    }

    public void doPlay(String url) {
        release();
        mediaPlayer = new MediaPlayer();
        try {
            // Errors from setDataSource or prepareAsync are only logged; the unprepared player
            // stays in mediaPlayer until the next release.
            mediaPlayer.setDataSource(url);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Playback starts only once asynchronous preparation is done; the listener
                    // hears after start.
                    mp.start();
                    if (listener != null) {
                        listener.onPrepare();
                    }
                }
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    public int getMediaPlayerId() {
        // Returns 0 when there is no player; Visualizer treats session 0 as the global output mix.
        return mediaPlayer == null ? 0 : mediaPlayer.getAudioSessionId();
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // A released player cannot be reused, so the reference is cleared.
            mediaPlayer = null;
        }
    }
}
