/*
 * A Task carrying a popoTage, which names the float window to hide.
 */
package com.dalderen.liaopaopao.popotimeTask;

public class PopoTask extends Task {
    String popoTage;

    public String getPopoTage() {
        return popoTage;
    }

    public void setPopoTage(String popoTage) {
        this.popoTage = popoTage;
    }
}
