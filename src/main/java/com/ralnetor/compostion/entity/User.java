package com.ralnetor.compostion.entity;

import java.io.Serializable;

/**
 * Serializable, so it travels as the "user" extra and as an EventBus event. endDate is an ISO
 * date-time text, null when the user never was VIP.
 */
public class User implements Serializable {

    private String phone;
    private String code;
    private String nickName;
    private boolean vip;
    private String endDate;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getNickName() {
        return nickName;
    }

    public boolean isVip() {
        return vip;
    }

    public String getEndDate() {
        return endDate;
    }
}
