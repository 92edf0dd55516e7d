package com.ralnetor.compostion.entity;

import java.io.Serializable;

/**
 * A picked or photographed image file. Serializable, as lists of it travel in the "outputList"
 * extra.
 */
public class LocalMedia implements Serializable {

    private String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
