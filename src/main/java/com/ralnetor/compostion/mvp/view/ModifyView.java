package com.ralnetor.compostion.mvp.view;

import com.ralnetor.compostion.mvp.base.IView;

/**
 * Receives the reply of a nickname or password change.
 */
public interface ModifyView extends IView {

    void modifySuccess(String result);

    void modifyFail();

}
