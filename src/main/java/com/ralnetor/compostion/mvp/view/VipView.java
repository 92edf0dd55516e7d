package com.ralnetor.compostion.mvp.view;

import com.ralnetor.compostion.mvp.base.IView;

/**
 * Receives the VIP info reply; what is the request type the presenter was given.
 */
public interface VipView extends IView {

    void getVipInfoSuccess(int what, String result);

    void getVipInfoFail(int what);

}
