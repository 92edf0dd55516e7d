/*
 * Base screen for pages that speak text and share links. onCreate gives each instance a BearHelper
 * over a new TTSHelper. showShareDialog opens a bottom sheet whose three buttons pass the same
 * link to WxShareUtils, each with a different target type.
 */
package com.ralnetor.compostion.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.norsario.xueban.service.BearHelper;
import com.ralnetor.compostion.R;
import com.ralnetor.compostion.utils.TTSHelper;
import com.ralnetor.compostion.utils.WxShareUtils;

/**
 * 带朗读与微信分享的界面基类
 */
public class BangActivity extends BaseActivity {

    protected BearHelper bearHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses can use bearHelper only after calling super.onCreate.
        bearHelper = new BearHelper(this, new TTSHelper(this));
    }

    /** 底部分享框：微信好友、朋友圈、收藏 */
    public void showShareDialog(final String url, final String title, final String content) {
        final Dialog dialog = new Dialog(this, R.style.dialog_bottom_full);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_animation);
        View view = View.inflate(this, R.layout.lay_share, null);
        int[] ids = {R.id.weixin, R.id.pyq, R.id.favorite};
        for (int i = 0; i < ids.length; i++) {
            // type is the button's index in ids: 0 weixin, 1 pyq, 2 favorite.
            final int type = i;
            view.findViewById(ids[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet is dismissed before the share call.
                    dialog.dismiss();
                    WxShareUtils.shareWeb(BangActivity.this, url, title, content, type);
                }
            });
        }
        window.setContentView(view);
        // Set after the content view so the sheet spans the full width at the bottom.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }
}
