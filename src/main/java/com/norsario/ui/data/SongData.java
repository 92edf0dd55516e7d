package com.norsario.ui.data;

import java.util.List;

/**
 * The songs found, best first.
 */
public class SongData {

    private List<SongLists> lists;

    public List<SongLists> getLists() {
        return lists;
    }
}
