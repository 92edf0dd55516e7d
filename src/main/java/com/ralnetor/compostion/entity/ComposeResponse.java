/*
 * Wraps a single ComposeResult that has no setter; result is only read here.
 */
package com.ralnetor.compostion.entity;

public class ComposeResponse {

    private ComposeResult result;

    public ComposeResult getResult() {
        return result;
    }
}
