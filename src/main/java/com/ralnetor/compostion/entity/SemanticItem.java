/*
 * Mutable bag of strings for one semantic entry, the element type of ChatResult's semantic list.
 * It holds html, image url, help, tts text and type, concept, link and display text, each with a
 * plain getter and setter and no checks.
 */
package com.ralnetor.compostion.entity;

public class SemanticItem {

    /**
     * Any field never set reads back as null, so callers must null-check before showing or
     * speaking it.
     */
    private String html;
    private String imgurl;
    private String help;
    /**
     * tts and ttsType are separate fields; nothing here keeps them consistent, so setting one
     * leaves the other as it was.
     */
    private String tts;
    private String concept;
    private String link;
    private String text;
    private String ttsType;

    public String getHtml() {
        return html;
    }

    public void setHtml( String html ) {
        this.html = html;
    }

    public void setImgurl( String imgurl ) {
        this.imgurl = imgurl;
    }

    public void setHelp( String help ) {
        this.help = help;
    }

    public void setTts( String tts ) {
        this.tts = tts;
    }

    public void setConcept( String concept ) {
        this.concept = concept;
    }

    public void setLink( String link ) {
        this.link = link;
    }

    public void setText( String text ) {
        this.text = text;
    }

    public void setTtsType( String ttsType ) {
        this.ttsType = ttsType;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getHelp() {
        return help;
    }

    public String getTts() {
        return tts;
    }

    public String getConcept() {
        return concept;
    }

    public String getLink() {
        return link;
    }

    public String getText() {
        return text;
    }

    public String getTtsType() {
        return ttsType;
    }
}
