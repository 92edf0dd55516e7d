/*
 * Read-only price entry with int id, pid, pindex, price and off, plus string channel, date,
 * description, info, name and tag. These eleven fields match VipPrice's in name and type. There
 * are no setters, so fields keep null or 0 unless set by reflection.
 */
package com.ralnetor.compostion.entity;

public class ResultItem {

    private int id;
    private String channel;
    private String date;
    private String description;
    private String info;
    private int off;
    private int pid;
    private int pindex;
    private int price;
    private String name;
    private String tag;

    public String getDate() {
        return date;
    }

    public int getPrice() {
        return price;
    }

    public String getName() {
        return name;
    }

    public String getChannel() {
        return channel;
    }

    public String getDescription() {
        return description;
    }

    public int getPid() {
        return pid;
    }

    public int getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }

    public int getPindex() {
        return pindex;
    }

    public int getOff() {
        return off;
    }

    public String getInfo() {
        return info;
    }
}
