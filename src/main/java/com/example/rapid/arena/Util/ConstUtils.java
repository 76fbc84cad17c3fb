/*
 * Declares a fixed array of eight 32-character hexadecimal strings and seven nested classes that
 * currently declare no members.
 */
package com.example.rapid.arena.Util;

public class ConstUtils {
    /**
     * The final modifier fixes only the array reference; readers index into these eight entries in
     * this order.
     */
    public static final String[] hashValues = {
            "4e1fc03ae4ce80348a3d623c364d1fb1",
            "c92888e77d5f74eba072375b292f02c3",
            "193a1bee49281df6e575d68509c391ad",
            "659c3b081990ff1e75dece51d4e5647e",
            "a52766f601a9d9140d90996b0dfaff3f",
            "b8510188012519126c4dfc49dbcdbef0",
            "795a26103574e2ee89d4e1eef51a8b4c",
            "980690a2608a4e986aa6955a4d532bb2"};

    /**
     * This and the following nested classes are empty, so they add no constants or behaviour.
     */
    public static class ErrorCode {

    }

    public static class Box {

    }

    public static class Address {

    }

    public static class Living {

    }

    public static class RedPoint {

    }

    public static class Graded {

    }

    public static class Reading{

    }
}
