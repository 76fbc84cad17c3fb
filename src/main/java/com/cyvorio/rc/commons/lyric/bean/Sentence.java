package com.cyvorio.rc.commons.lyric.bean;

/**
 * One line of a lyric: its text and the time (ms) it starts at.
 */
public class Sentence {

    private final long startTime;
    private final String content;

    public Sentence(long startTime, String content) {
        this.startTime = startTime;
        this.content = content;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getContent() {
        return content;
    }
}
