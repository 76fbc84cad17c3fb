/*
 * Stand-in for the Chivox speech-scoring SDK, whose engine is a native library that no registry
 * serves here: a plain engine stand-in.
 */
package com.chivox.cube.util;

import android.content.Context;

import java.io.File;

public class FileHelper {
    /** The folder where the engine keeps its files: the app's files folder. */
    public static File getFilesDir(Context context) {
        return context.getFilesDir();
    }
}
