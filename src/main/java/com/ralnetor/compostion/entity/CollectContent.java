package com.ralnetor.compostion.entity;

/**
 * A favourite as listed. type "1" is a sample and "2" a graded essay; description holds the JSON
 * of that item. An empty one is posted as the event "a favourite went away".
 */
public class CollectContent {

    private int id;
    private String type;
    private String title;
    private String description;
    private String desc;
    private int sid;
    private String uuid;

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDesc() {
        return desc;
    }

    public int getSid() {
        return sid;
    }

    public String getUuid() {
        return uuid;
    }
}
