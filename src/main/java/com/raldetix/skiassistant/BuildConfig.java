package com.raldetix.skiassistant;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
