/*
 * Holds shared static values: a fixed array of eight hex strings, a red-point counter and several
 * empty nested classes.
 */
package com.cyvorio.rc.modules.utils;

public class ConstUtils {

    public static final String[] checksums = new String[] {
            "4e1fc03ae4ce80348a3d623c364d1fb1",
            "c92888e77d5f74eba072375b292f02c3",
            "193a1bee49281df6e575d68509c391ad",
            "659c3b081990ff1e75dece51d4e5647e",
            "a52766f601a9d9140d90996b0dfaff3f",
            "b8510188012519126c4dfc49dbcdbef0",
            "795a26103574e2ee89d4e1eef51a8b4c",
            "980690a2608a4e986aa6955a4d532bb2"
    };

    public static class RedPoint {
        /**
         * Mutable and shared across the app; it holds -1 until some code assigns it.
         */
        public static int count = -1;
    }
    @SuppressWarnings("unused")
    public static class Box {
    }

    @SuppressWarnings("unused")
    public static class Reading {
    }

    @SuppressWarnings("unused")
    public static class Living {

    }

    @SuppressWarnings("unused")
    public static class Graded {
    }

}
