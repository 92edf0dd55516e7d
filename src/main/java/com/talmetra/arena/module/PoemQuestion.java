/*
 * Holds one quiz question of a poem: the question text, four answer texts and the letter of the
 * right one. Only getters are shown, so nothing here sets or checks these values.
 */
package com.talmetra.arena.module;

import java.io.Serializable;

/**
 * A poem quiz question with four answers; answer is the letter "A".."D".
 */
public class PoemQuestion implements Serializable {

    private String question_content;
    private String item_a;
    private String item_b;
    private String item_c;
    private String item_d;
    /**
     * Names which of item_a to item_d is right; nothing here checks that it is one of the four
     * letters.
     */
    private String answer;

    public String getQuestion_content() {
        return question_content;
    }

    public String getItem_a() {
        return item_a;
    }

    public String getItem_b() {
        return item_b;
    }

    public String getItem_c() {
        return item_c;
    }

    public String getItem_d() {
        return item_d;
    }

    public String getAnswer() {
        return answer;
    }
}
