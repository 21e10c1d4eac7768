package com.welrerio;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
