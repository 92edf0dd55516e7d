package com.ralnetor.compostion.entity;

/**
 * The data object of ResultData; the payload sits in result.
 */
public class GeneralSonRespose<T> {

    private T result;

    public T getResult() {
        return result;
    }
}
