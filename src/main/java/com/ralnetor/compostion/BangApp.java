/*
 * An Application subclass that records itself as the static instance, then initialises xUtils and
 * the image loader's default configuration once at process start.
 */
package com.ralnetor.compostion;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.xutils.x;

/**
 * 应用入口：初始化 xUtils 与图片加载器，并提供全局 Context
 */
public class BangApp extends Application {

    private static BangApp instance;

    public static BangApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this runs.
        instance = this;
        x.Ext.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
