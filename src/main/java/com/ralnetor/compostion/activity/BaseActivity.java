/*
 * Common base for the app's screens. onCreate runs xUtils injection, which sets the annotated
 * layout and binds views and click events. Helpers show a shared loading dialog, toggle dark
 * status-bar text and build the dialogs for ids 1 and 2.
 */
package com.ralnetor.compostion.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.ralnetor.compostion.R;

import org.xutils.x;

/**
 * 界面基类：xUtils 注入、加载进度框、状态栏浅色模式
 */
public class BaseActivity extends FragmentActivity {

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses can touch injected views only after calling super.onCreate.
        x.view().inject(this);
    }

    public void showProgress() {
        // The dialog is created once and reused by later calls.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.loading));
        }
        // No dialog is shown over a finishing activity.
        if (!isFinishing()) {
            progressDialog.show();
        }
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** 深色状态栏文字，用于浅色背景 */
    public boolean setStatusBarLightMode(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // Returns true in every case.
        return true;
    }

    /** showDialog(1 或 2) 显示的加载框 */
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        // Both ids get the same loading dialog; other ids go to the framework.
        if (id == 1 || id == 2) {
            ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage(getString(R.string.loading));
            return dialog;
        }
        return super.onCreateDialog(id, args);
    }
}
