package com.ralnetor.compostion.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;

public class DateUtil {
    /**
     * Shared static formatters are not thread-safe, so call from one thread at a time. "HH" prints
     * hours 0-23, so half past midnight shows as 00:30.
     */
    private static SimpleDateFormat composeTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    private static SimpleDateFormat orderTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static String getComposeTime(String currentTime){
        // Takes epoch milliseconds; a null or non-numeric string throws NumberFormatException.
        String time =  composeTimeFormat.format(Long.valueOf(currentTime));
        return time;
    }

    public static String getOrderTime(String currentTime){
        if(TextUtils.isEmpty(currentTime)){
            return "";
        }
        String time =  "";
        // 10 digits means seconds, otherwise milliseconds
        if(currentTime.length() == 10){
            time = orderTimeFormat.format(Long.valueOf(currentTime) * 1000);
        }else {
            time = orderTimeFormat.format(Long.valueOf(currentTime));
        }
        return time;
    }
}
