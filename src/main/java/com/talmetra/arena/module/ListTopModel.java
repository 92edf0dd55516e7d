package com.talmetra.arena.module;

import java.io.Serializable;
import java.util.List;

/**
 * A ranking reply: errorCode 0 is success, the ranks in mList. Serializable, as it is handed to
 * UserTopActivity as an extra.
 */
public class ListTopModel implements Serializable {

    public int errorCode;
    private List<UserTopModel> mList;

    public List<UserTopModel> getmList() {
        return mList;
    }
}
