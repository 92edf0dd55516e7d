package com.talmetra.arena.module;

/**
 * Reply of the registration check and of registering: errorCode, the message to show and the
 * user's id.
 */
public class UserRegModule {

    private int errorCode;
    private String msg;
    private int user_id;

    public int getErrorCode() {
        return errorCode;
    }

    public String getMsg() {
        return msg;
    }

    public int getUser_id() {
        return user_id;
    }
}
