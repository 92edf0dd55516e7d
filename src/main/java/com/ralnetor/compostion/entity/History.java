package com.ralnetor.compostion.entity;

/**
 * A graded essay as kept in a favourite; grade is an index 0..9 into the grade names.
 */
public class History {

    private String title;
    private String uuid;
    private int grade;
    private int score;
    private int number;

    public int getGrade() {
        return grade;
    }

    public int getNumber() {
        return number;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
