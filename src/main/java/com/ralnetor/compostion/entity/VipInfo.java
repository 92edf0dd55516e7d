package com.ralnetor.compostion.entity;

/**
 * end is the VIP expiry in epoch milliseconds.
 */
public class VipInfo {

    private long end;

    public long getEnd() {
        return end;
    }
}
