/*
 * Wraps one PayOrder as result behind a getter only; it is null until filled by reflection.
 */
package com.ralnetor.compostion.entity;

public class PayOrderResult {

    private PayOrder result;

    public PayOrder getResult() {
        return result;
    }
}
