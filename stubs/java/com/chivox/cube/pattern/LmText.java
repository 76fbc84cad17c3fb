/*
 * Stand-in for the Chivox speech-scoring SDK, whose engine is a native library that no registry
 * serves here: a plain engine stand-in.
 * One line of a reference text, with its weight.
 */
package com.chivox.cube.pattern;

public class LmText {
    private final String text;
    private final String weight;

    public LmText(String text, String weight) {
        this.text = text;
        this.weight = weight;
    }
}
