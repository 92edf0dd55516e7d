package com.talmetra.arena.module;

import java.io.Serializable;

/**
 * One rank: the user, the score, the place and the time taken in milliseconds.
 */
public class UserTopModel implements Serializable {

    private int userID;
    private String name;
    private int userScore;
    private int top;
    private long userTime;

    public int getUserID() {
        return userID;
    }

    public String getName() {
        return name;
    }

    public int getUserScore() {
        return userScore;
    }

    public int getTop() {
        return top;
    }

    public long getUserTime() {
        return userTime;
    }
}
