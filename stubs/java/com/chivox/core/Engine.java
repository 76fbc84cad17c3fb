/*
 * Stand-in for the Chivox speech-scoring SDK, whose engine is a native library that no registry
 * serves here: a plain engine stand-in.
 * The app only keeps a reference to an engine; no engine is made here.
 */
package com.chivox.core;

public class Engine {
}
