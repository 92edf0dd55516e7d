package com.norsario.ui.data;

import com.norsario.scanner.model.ErrorCode;

import java.util.ArrayList;

/**
 * A servlet list reply: errorCode (0 is success) and the items in datas.
 */
public class ListBack<T> extends ErrorCode {

    private ArrayList<T> datas;

    public ArrayList<T> getDatas() {
        return datas;
    }
}
