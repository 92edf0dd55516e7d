package com.ralnetor.compostion.mvp.view;

import com.ralnetor.compostion.mvp.base.IView;

/**
 * Receives the reply of an order request.
 */
public interface PayView extends IView {

    void paySuccess(String result);

    void payFail();

}
