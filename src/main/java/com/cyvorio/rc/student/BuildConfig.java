package com.cyvorio.rc.student;

public final class BuildConfig {
}
