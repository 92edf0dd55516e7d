package com.norsario.ui.data;

/**
 * An entry of the whole animal list; only the name is read.
 */
public class AnimalData {

    private String name;

    public String getName() {
        return name;
    }
}
