package com.norsario.scanner.model;

/**
 * Error code of the animal and robot servlets' replies; 0 is success.
 */
public class ErrorCode {

    private int errorCode;

    public int getErrorCode() {
        return errorCode;
    }
}
