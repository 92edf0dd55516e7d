/*
 * Holds a list of SampleInfo records behind a getter only; it is null until filled by reflection.
 */
package com.ralnetor.compostion.entity;

import java.util.List;

public class FanwenRecords {

    private List<SampleInfo> records;

    public List<SampleInfo> getRecords() {
        return records;
    }
}
