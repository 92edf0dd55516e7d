/*
 * ConvenientBanner calls createView first, then UpdateUI with the page's position and data item.
 */
package com.ralnetor.compostion.convenientbanner.holder;

import android.content.Context;
import android.view.View;

/**
 * 一页的视图与数据
 */
public interface Holder<T> {

    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
