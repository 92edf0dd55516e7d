/*
 * Static helpers for small text files kept in subdirectories of the app's cache directory, usually
 * named by the md5 that HTTPTool computes. Reads swallow I/O errors, while writes pass them to the
 * caller.
 */
package com.ralnetor.compostion.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

/**
 * 文本缓存文件：放在应用缓存目录的子目录里，文件名一般是地址的 md5
 */
public class FileCache {

    public static String md5(String text) {
        return HTTPTool.md5(text);
    }

    /** 缓存目录下的子目录 sub，不存在时建好 */
    public static File getCacheDir(String sub, Context context) {
        File dir = new File(context.getCacheDir(), sub);
        // The result of mkdirs is ignored, so the returned directory may still not exist if
        // creation failed.
        dir.mkdirs();
        return dir;
    }

    /** 文件内容（UTF-8）；读不到时返回空串 */
    public static String file2String(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            // A missing or unreadable file yields "", just like an empty file, so callers cannot
            // tell them apart.
            return "";
        }
    }

    /** 把 content 写进 dir/name；charset 为 null 时用 UTF-8 */
    public static void saveFile(String dir, String name, String content, String charset) throws IOException {
        new File(dir).mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, name));
        try {
            // An unknown charset name throws an unchecked exception from Charset.forName, not
            // IOException.
            out.write(content.getBytes(charset == null ? Charset.forName("UTF-8") : Charset.forName(charset)));
        } finally {
            // The stream is closed even when write throws.
            out.close();
        }
    }
}
