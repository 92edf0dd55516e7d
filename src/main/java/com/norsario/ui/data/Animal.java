package com.norsario.ui.data;

/**
 * An animal of the AnimalServlet; image is a path beginning with "/" on the media host.
 */
public class Animal {

    private String name;
    private String image;
    private String intro;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getIntro() {
        return intro;
    }
}
