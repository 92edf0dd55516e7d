/*
 * Stores FanwenRecords in the field result but exposes it through getRecords, not getResult.
 */
package com.ralnetor.compostion.entity;

public class FanwenResult {

    private FanwenRecords result;

    public FanwenRecords getRecords() {
        return result;
    }
}
