/*
 * Holds the VipPrice list under result behind a getter only; it is null until filled.
 */
package com.ralnetor.compostion.entity;

import java.util.List;

public class PriceData {

    private List<VipPrice> result;

    public List<VipPrice> getResult() {
        return result;
    }
}
