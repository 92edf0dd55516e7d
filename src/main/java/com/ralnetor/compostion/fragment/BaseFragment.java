/*
 * The base for fragments whose view comes from xUtils injection.
 */
package com.ralnetor.compostion.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xutils.x;

/**
 * 由 xUtils 注入布局、控件和点击事件的 Fragment
 */
public class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // xUtils inflates the layout named by the subclass's ContentView annotation, binds its
        // ViewInject fields and Event handlers, and returns the root view.
        return x.view().inject(this, inflater, container);
    }
}
