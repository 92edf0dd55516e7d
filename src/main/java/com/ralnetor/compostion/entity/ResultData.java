/*
 * Adds a GeneralSonRespose<T> payload under data to the fields inherited from ErrorCode, with a
 * plain getter and setter.
 */
package com.ralnetor.compostion.entity;

public class ResultData<T> extends ErrorCode {
    private GeneralSonRespose<T> data;

    public GeneralSonRespose<T> getData() {
        return data;
    }

    public void setData(GeneralSonRespose<T> data) {
        this.data = data;
    }

}
