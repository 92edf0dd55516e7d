/*
 * A write-only carrier for the essay's grade, title, text and number; each field has only a setter
 * and is filled before posting.
 */
package com.ralnetor.compostion.entity;

/**
 * The essay posted for grading.
 */
public class Compose {

    private int grade;
    private String title;
    private String text;
    private int number;

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
