package com.talmetra.arena.module;

import java.util.List;

/**
 * A question set reply: errorCode 0 is success, the questions in mList.
 */
public class ListQuestionModule {

    public int errorCode;
    private List<Question> mList;

    public List<Question> getmList() {
        return mList;
    }
}
