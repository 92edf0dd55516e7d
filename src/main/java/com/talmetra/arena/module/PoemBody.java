/*
 * Serializable, read-only holder for the poem's HTML content, notes and translation; no setters
 * exist, so the fields are filled only reflectively or by deserialization, and any of them can be
 * null.
 */
package com.talmetra.arena.module;

import java.io.Serializable;

/**
 * The poem itself: content (HTML), notes and translation.
 */
public class PoemBody implements Serializable {

    private String content;
    private String notes;
    private String translation;

    public String getContent() {
        return content;
    }

    public String getNotes() {
        return notes;
    }

    public String getTranslation() {
        return translation;
    }
}
