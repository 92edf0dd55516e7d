/*
 * loadPoetry has an empty body, so calling it loads nothing.
 */
package com.norsario.xueban.service;

import android.content.Context;

/**
 * 诗词服务：英语聊天界面启动时调用 loadPoetry，但应用里没有诗词数据，也没有地方读取结果，所以什么也不加载
 */
public class PoetryService {

    public void loadPoetry(Context context) {
    }
}
