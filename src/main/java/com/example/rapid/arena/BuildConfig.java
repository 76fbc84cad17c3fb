package com.example.rapid.arena;

public final class BuildConfig {
}
