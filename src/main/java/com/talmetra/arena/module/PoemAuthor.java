/*
 * Serializable holder for the author's biography text; with no setter or constructor argument,
 * only reflective parsing or deserialization fills it.
 */
package com.talmetra.arena.module;

import java.io.Serializable;

/**
 * About the poem's author.
 */
public class PoemAuthor implements Serializable {

    private String resume;

    public String getResume() {
        return resume;
    }
}
