/*
 * Read-only record of one composition result. It holds string date, uid, format, cost, src,
 * nature, modify, target, title, tag and uuid, plus int id, grade, score and number. Neither a
 * setter nor a constructor assigns them, so they keep null or 0 unless filled by reflection. Being
 * Serializable, an instance can be written with Java serialization, for example as an Intent
 * extra.
 */
package com.ralnetor.compostion.entity;

import java.io.Serializable;

public class ComposeResult implements Serializable {

    private int id;
    private String date;
    private String uid;
    private String format;
    /**
     * cost is kept as a String, so any arithmetic on it needs parsing first.
     */
    private String cost;
    private String src;
    private String nature;
    private String modify;
    private String target;
    private String title;
    private String tag;
    private String uuid;
    private int grade;
    private int score;
    private int number;

    public String getDate() {
        return date;
    }

    public String getCost() {
        return cost;
    }

    public String getSrc() {
        return src;
    }

    public String getNature() {
        return nature;
    }

    public String getFormat() {
        return format;
    }

    public String getTitle() {
        return title;
    }

    public String getUuid() {
        return uuid;
    }

    public String getTarget() {
        return target;
    }

    public String getUid() {
        return uid;
    }

    public String getModify() {
        return modify;
    }

    public int getScore() {
        return score;
    }

    public int getNumber() {
        return number;
    }

    public int getGrade() {
        return grade;
    }

    public int getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }
}
