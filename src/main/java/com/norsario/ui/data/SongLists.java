package com.norsario.ui.data;

/**
 * One song found; its hash asks for the play URL. The JSON key is FileHash.
 */
public class SongLists {

    private String FileHash;

    public String getFileHash() {
        return FileHash;
    }
}
