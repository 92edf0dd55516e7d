/*
 * Read-only VIP price option with the same eleven fields and types as ResultItem: int id, pid,
 * pindex, price and off, and string description, date, name, info, tag and channel. There are no
 * setters, so values stay null or 0 unless filled by reflection.
 */
package com.ralnetor.compostion.entity;

public class VipPrice {

    private String description;
    private int id;
    private String date;
    private int price;
    private String name;
    private String info;
    private int off;
    private String tag;
    private String channel;
    private int pid;
    private int pindex;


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
