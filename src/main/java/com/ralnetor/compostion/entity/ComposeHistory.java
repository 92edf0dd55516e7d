/*
 * Wraps a list of ComposeResult records, read and replaced whole through its getter and setter; it
 * is null until set.
 */
package com.ralnetor.compostion.entity;

import java.util.List;

public class ComposeHistory {

    private List<ComposeResult> records;

    public List<ComposeResult> getRecords() {
        return records;
    }

    public void setRecords(List<ComposeResult> records) {
        this.records = records;
    }
}
