/*
 * Adds a CollectContent list under data to the fields inherited from ErrorBase; the list is set
 * and read whole and is null until set.
 */
package com.ralnetor.compostion.entity;

import java.util.List;

public class CollectBase extends ErrorBase {

    private List<CollectContent> data;

    public List<CollectContent> getData() {
        return data;
    }

    public void setData(List<CollectContent> data) {
        this.data = data;
    }
}
