package com.norsario.ui.data;

/**
 * The play URL of a song.
 */
public class SongContent {

    private String play_url;

    public String getPlay_url() {
        return play_url;
    }
}
