/*
 * Holds one subject question: its text, four answer texts, the letter of the right one and an
 * explanation. There is no setter or constructor, so the seven fields are only read through the
 * getters below.
 */
package com.talmetra.arena.module;

/**
 * A subject question with four answers; itemAnswer is the letter "A".."D", note the explanation.
 */
public class Question {

    private String questionDetail;
    private String itemA;
    private String itemB;
    private String itemC;
    private String itemD;
    private String itemAnswer;
    private String note;

    public String getQuestionDetail() {
        return questionDetail;
    }

    public String getItemA() {
        return itemA;
    }

    public String getItemB() {
        return itemB;
    }

    public String getItemC() {
        return itemC;
    }

    public String getItemD() {
        return itemD;
    }

    public String getItemAnswer() {
        return itemAnswer;
    }

    public String getNote() {
        return note;
    }
}
