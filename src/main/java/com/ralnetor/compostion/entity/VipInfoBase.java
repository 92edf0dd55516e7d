/*
 * Adds one VipInfo under data to the fields inherited from ErrorBase; it is null until set.
 */
package com.ralnetor.compostion.entity;

public class VipInfoBase extends ErrorBase {

    private VipInfo data;

    public VipInfo getData() {
        return data;
    }

    public void setData(VipInfo data) {
        this.data = data;
    }
}
