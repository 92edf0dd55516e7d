/*
 * A generic page wrapper whose records field holds items of type T. records has only a getter,
 * while excellent, good, flunk and total also have setters, so code can adjust these counts after
 * the reply is parsed.
 */
package com.ralnetor.compostion.entity;

/**
 * One page of records, with the graded counts per level that the history tab shows.
 */
public class GeneralThirdRespose<T> {

    private T records;
    private int excellent;
    private int good;
    private int flunk;
    private int total;

    public T getRecords() {
        return records;
    }

    public int getExcellent() {
        return excellent;
    }

    public void setExcellent(int excellent) {
        this.excellent = excellent;
    }

    public int getGood() {
        return good;
    }

    public void setGood(int good) {
        this.good = good;
    }

    public int getFlunk() {
        return flunk;
    }

    public void setFlunk(int flunk) {
        this.flunk = flunk;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
