/*
 * Loads a remote image into a child ImageView. setResource fetches and decodes the image on a new
 * thread, then sends the bitmap to handler. The handler sizes this layout to the screen width
 * minus 12 dp at the bitmap's aspect ratio, shows the bitmap and fades it in. recycle() frees the
 * current bitmap. The context must be an Activity, because init casts it.
 */
package com.norsario.xueban.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralnetor.compostion.utils.HTTPTool;
import com.norsario.xueban.lib.utils.Tools;

import java.io.IOException;
import java.io.InputStream;

/**
 * 带网络加载功能的ImageView
 */
public class NetImageView extends FrameLayout {


    private ImageView imageView;

    private Bitmap bitmap;

    public static final int MSG_BITMAP = 1;

    private Activity cx;


    /**
     * Built with no Looper, so messages run on the thread that constructed the view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_BITMAP && msg.obj != null) {
                // Each message carries its own bitmap; only this thread writes the field.
                bitmap = (Bitmap) msg.obj;

                int width = Tools.getScreenWidth(cx) - Tools.dip2px(cx, 12.0F);

                // Height keeps the bitmap's aspect ratio. Example: width 1068 and an 800×400
                // bitmap give 1068 * 400 / 800 = 534.
                int height = width * bitmap.getHeight() / bitmap.getWidth();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                setLayoutParams(params);
                imageView.setImageBitmap(bitmap);
                Animation animation = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
                startAnimation(animation);
            }

        }
    };

    public boolean isRecycled;

    public NetImageView(Context context) {
        super(context);
        init(context);
    }

    public NetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NetImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        cx = (Activity) context;
        imageView = new ImageView(context);
        addView(imageView);
    }


    /**
     * Reports only on the current bitmap. Once recycle() has cleared it, this returns false, while
     * the public isRecycled field stays true.
     */
    public boolean isRecycled() {
        if (bitmap != null) {
            return bitmap.isRecycled();
        }
        return false;
    }

    public void recycle() {
        if (bitmap != null) {
            // The bitmap is detached from the ImageView before recycle, so the view does not try
            // to draw freed pixels.
            imageView.setImageBitmap(null);
            imageView.setBackgroundDrawable(null);
            bitmap.recycle();
            bitmap = null;
            isRecycled = true;

        }
    }


    public void setResource(final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = HTTPTool.getStream(path, null, HTTPTool.GET)) {
                    // A null result from decodeStream is still sent, but handleMessage ignores it.
                    // An IOException is only printed, and no message is sent.
                    handler.obtainMessage(MSG_BITMAP, BitmapFactory.decodeStream(in)).sendToTarget();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

}
