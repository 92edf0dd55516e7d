package com.ralnetor.compostion.utils;

/**
 * The one setting that points the app at another server: the Java system property
 * {@code compostion.server} (for example {@code http://127.0.0.1:8085}). When it is set, every
 * request keeps its path and query and goes to that origin; unset, the code's own hosts stand.
 */
public class ServerUrl {

    public static String of(String url) {
        String origin = System.getProperty("compostion.server");
        if (origin == null || origin.isEmpty() || url == null) {
            return url;
        }
        int scheme = url.indexOf("://");
        if (scheme < 0) {
            return url;
        }
        int path = url.indexOf('/', scheme + 3);
        return origin.replaceAll("/+$", "") + (path < 0 ? "" : url.substring(path));
    }
}
