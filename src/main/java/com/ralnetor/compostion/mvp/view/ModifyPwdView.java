package com.ralnetor.compostion.mvp.view;

import com.ralnetor.compostion.mvp.base.IView;

/**
 * @desc    修改密码
 */

public interface ModifyPwdView extends IView {

    /**
     * 修改成功
     */
    void modifySuccess(String userInfo);

    /**
     * 修改失败
     */
    void modifyFail();

}
