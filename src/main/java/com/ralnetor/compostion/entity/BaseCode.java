package com.ralnetor.compostion.entity;

/**
 * A code with one data object; 0 is success.
 */
public class BaseCode<T> {

    private int code;
    private T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
