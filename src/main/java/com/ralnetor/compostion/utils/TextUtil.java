/*
 * Extracts img tags from HTML with one regex, and the src value from a single tag with another;
 * callers pass each result of getSubUtil to getSubUtilSimple.
 */
package com.ralnetor.compostion.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 从 html 中取出 img 标签及其 src
 */
public class TextUtil {

    /**
     * A match runs from "<img" to the first ">", so a ">" inside an attribute value cuts the tag
     * short.
     */
    private static final Pattern IMG = Pattern.compile("<img[^>]*>", Pattern.CASE_INSENSITIVE);
    /**
     * Quotes are optional, and the value stops at a quote, whitespace or ">": <img src='a.png'
     * alt=x> gives a.png.
     */
    private static final Pattern SRC = Pattern.compile("src\\s*=\\s*[\"']?([^\"'\\s>]+)", Pattern.CASE_INSENSITIVE);

    /** 所有 img 标签 */
    public static List<String> getSubUtil(String html) {
        List<String> list = new ArrayList<>();
        Matcher m = IMG.matcher(html);
        while (m.find()) {
            list.add(m.group());
        }
        return list;
    }

    /** 标签的 src，没有时为空串 */
    public static String getSubUtilSimple(String tag) {
        Matcher m = SRC.matcher(tag);
        return m.find() ? m.group(1) : "";
    }
}
