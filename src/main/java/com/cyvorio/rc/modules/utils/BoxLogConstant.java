/*
 * Groups four nested classes under one holder; none declares any members.
 */
package com.cyvorio.rc.modules.utils;

public class BoxLogConstant {
    public static class Home {
    }


    public static class EnBoxConstants {
    }

    public static class OralVoxEvent {
    }

    public static class Reading {
    }
}
