package com.talmetra.arena.module;

/**
 * A user to register: the name given and the device's registration code.
 */
public class UserModule {

    private String userName;
    private String userRegCode;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserRegCode(String userRegCode) {
        this.userRegCode = userRegCode;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserRegCode() {
        return userRegCode;
    }
}
