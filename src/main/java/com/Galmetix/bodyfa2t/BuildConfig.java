package com.Galmetix.bodyfa2t;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
