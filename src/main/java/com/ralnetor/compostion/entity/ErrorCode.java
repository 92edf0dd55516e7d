package com.ralnetor.compostion.entity;

import com.ralnetor.compostion.utils.Constants;

/**
 * Code and message of every essay-service reply. Only 20000 (Constants.SUCCESS) counts as
 * success; BasePresenter also passes 0, 2020 and 2021 on, which are not.
 */
public class ErrorCode {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return code == Constants.SUCCESS;
    }
}
