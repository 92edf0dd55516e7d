package com.norsario.ui.data;

import java.util.List;

/**
 * The whole animal list, kept in the cache file as it came.
 */
public class AnimalBase {

    private List<AnimalData> datas;

    public List<AnimalData> getDatas() {
        return datas;
    }
}
