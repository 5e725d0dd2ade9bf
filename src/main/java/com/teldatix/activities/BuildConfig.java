package com.teldatix.activities;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
