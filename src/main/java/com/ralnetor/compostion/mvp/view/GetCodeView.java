package com.ralnetor.compostion.mvp.view;

import com.ralnetor.compostion.mvp.base.IView;

/**
 * Receives the reply of the SMS-code request (and of the sample search).
 */
public interface GetCodeView extends IView {

    void getCodeSuccess(String result);

    void getCodeFail();

}
