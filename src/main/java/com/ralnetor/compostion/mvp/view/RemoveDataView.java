package com.ralnetor.compostion.mvp.view;

import com.ralnetor.compostion.mvp.base.IView;

/**
 * Receives the reply of a delete request.
 */
public interface RemoveDataView extends IView {

    void removeSuccess(String result);

    void removeFail();

}
