package com.ralnetor.compostion.entity;

import java.io.Serializable;

/**
 * A sample essay. Serializable, as it is handed to SampleContentActivity as an extra. grade is an
 * index 0..9 into the grade names; contentUrl is the path of the text on the content host.
 */
public class SampleInfo implements Serializable {

    private int id;
    private String title;
    private int grade;
    private int count;
    private String type;
    private String contentUrl;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getGrade() {
        return grade;
    }

    public int getCount() {
        return count;
    }

    public String getType() {
        return type;
    }

    public String getContentUrl() {
        return contentUrl;
    }
}
