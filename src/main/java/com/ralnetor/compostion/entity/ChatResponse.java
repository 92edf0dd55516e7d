/*
 * Holds one ChatResult through a plain setter and getter; result stays null until setResult is
 * called.
 */
package com.ralnetor.compostion.entity;

public class ChatResponse {


    private ChatResult result;

    public void setResult( ChatResult result ) {
        this.result = result;
    }

    public ChatResult getResult() {
        return this.result;
    }

}
