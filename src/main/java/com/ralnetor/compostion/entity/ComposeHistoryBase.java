/*
 * Exposes a ComposeHistory result that has no setter, so it stays null unless filled by
 * reflection.
 */
package com.ralnetor.compostion.entity;

public class ComposeHistoryBase {

    private ComposeHistory result;

    public ComposeHistory getResult() {
        return result;
    }
}
