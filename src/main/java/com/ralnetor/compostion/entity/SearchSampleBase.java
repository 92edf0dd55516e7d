/*
 * Adds a SampleInfo list under data to the fields inherited from ErrorBase; the list is set and
 * read whole and is null until set.
 */
package com.ralnetor.compostion.entity;

import java.util.List;

public class SearchSampleBase extends ErrorBase {

    private List<SampleInfo> data;

    public List<SampleInfo> getData() {
        return data;
    }

    public void setData(List<SampleInfo> data) {
        this.data = data;
    }
}
