package com.ralnetor.compostion.entity;

/**
 * Code and message of the older replies, where 0 is success.
 */
public class ErrorBase {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
