/*
 * Mutable holder for one chat reply. It carries a numeric code, an intent, reply text, an untyped
 * target, a display order and a list of SemanticItem entries. Each is set and read through plain
 * accessors that do no checks.
 */
package com.ralnetor.compostion.entity;

import java.util.List;

public class ChatResult {
    private int code;
    private String intent;
    private String repText;
    /**
     * Declared as Object, so its runtime class depends on whoever calls setTarget; callers must
     * check the type before casting.
     */
    private Object target;
    private int showorder;
    /**
     * Stays null until setSemantic is called, and getSemantic hands back the stored list itself,
     * so changes made through either reference are seen by both.
     */
    private List<SemanticItem> semantic;

    public void setSemantic( List<SemanticItem> semantic ) {
        this.semantic = semantic;
    }

    public void setCode( int code ) {
        this.code = code;
    }

    public void setRepText( String repText ) {
        this.repText = repText;
    }

    public void setIntent( String intent ) {
        this.intent = intent;
    }

    public void setShoworder( int showorder ) {
        this.showorder = showorder;
    }

    public void setTarget( Object target ) {
        this.target = target;
    }

    public List<SemanticItem> getSemantic() {
        return this.semantic;
    }

    public int getCode() {
        return code;
    }

    public String getRepText() {
        return repText;
    }

    public String getIntent() {
        return intent;
    }

    public int getShoworder() {
        return showorder;
    }

    public Object getTarget() {
        return target;
    }
}
