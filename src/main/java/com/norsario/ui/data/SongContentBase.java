package com.norsario.ui.data;

/**
 * Song detail reply; status 1 is success.
 */
public class SongContentBase {

    private int status;
    private SongContent data;

    public int getStatus() {
        return status;
    }

    public SongContent getData() {
        return data;
    }
}
