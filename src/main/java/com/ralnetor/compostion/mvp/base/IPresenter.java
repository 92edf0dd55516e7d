/*
 * Contract for presenters that attach, detach and return one view.
 */
package com.ralnetor.compostion.mvp.base;

public interface IPresenter<V extends IView> {
    public void attachView(V view);

    public void detachView();

    IView getView();
}
