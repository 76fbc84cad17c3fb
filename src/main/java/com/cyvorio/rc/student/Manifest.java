/*
 * Empty holder whose nested permission class declares no members at all.
 */
package com.cyvorio.rc.student;

public final class Manifest {
    public static final class permission {
    }
}
