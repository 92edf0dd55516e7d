package com.norsario.ui.data;

/**
 * Song search reply; status 1 is success.
 */
public class SongRoot {

    private int status;
    private SongData data;

    public int getStatus() {
        return status;
    }

    public SongData getData() {
        return data;
    }
}
