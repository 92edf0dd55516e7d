package com.ralnetor.compostion.mvp.view;

import com.ralnetor.compostion.mvp.base.IView;

/**
 * Receives the raw JSON of a data request, or its failure.
 */
public interface GetDataView extends IView {

    void getDataSuccess(String result);

    void getDataFail();

}
