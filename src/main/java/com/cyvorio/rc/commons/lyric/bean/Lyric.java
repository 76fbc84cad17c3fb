package com.cyvorio.rc.commons.lyric.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The timed lines of a book's audio, in order of their start.
 */
public class Lyric {

    private final List<Sentence> sentences = new ArrayList<Sentence>();

    public List<Sentence> getSentences() {
        return sentences;
    }
}
