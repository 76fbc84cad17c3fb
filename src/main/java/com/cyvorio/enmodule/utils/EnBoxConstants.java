/*
 * Groups nested constant holders; OralVoxEvent currently declares no members.
 */
package com.cyvorio.enmodule.utils;

public class EnBoxConstants {
    public static class OralVoxEvent {

    }
}
