package com.ralnetor.compostion.mvp.view;

import com.ralnetor.compostion.mvp.base.IView;

/**
 * Receives the reply of an add (favourite) request.
 */
public interface AddDataView extends IView {

    void addSuccess(String result);

    void addFail();

}
