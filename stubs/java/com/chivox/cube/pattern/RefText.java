/*
 * Stand-in for the Chivox speech-scoring SDK, whose engine is a native library that no registry
 * serves here: a plain engine stand-in.
 * The reference text that a recording is scored against.
 */
package com.chivox.cube.pattern;

import java.util.List;

public class RefText {
    private final String qid;
    private final String text;
    private final List<LmText> lmTexts;

    public RefText(String qid, String text, List<LmText> lmTexts, String keywords, String phonemes) {
        this.qid = qid;
        this.text = text;
        this.lmTexts = lmTexts;
    }
}
