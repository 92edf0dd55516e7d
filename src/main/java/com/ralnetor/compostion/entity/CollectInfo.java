package com.ralnetor.compostion.entity;

/**
 * Reply of the older favourite add; data is the id of the new favourite.
 */
public class CollectInfo extends ErrorBase {

    private int data;

    public int getData() {
        return data;
    }
}
