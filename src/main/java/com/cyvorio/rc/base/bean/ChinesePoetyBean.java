/*
 * Pairs one piece of poem text with the URL of its audio.
 */
package com.cyvorio.rc.base.bean;

public class ChinesePoetyBean {

    public String text;
    public String audioUrl;

    public ChinesePoetyBean(String text, String audio) {
        this.text = text;
        this.audioUrl = audio;
    }
}
