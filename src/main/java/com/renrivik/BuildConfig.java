package com.renrivik;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
