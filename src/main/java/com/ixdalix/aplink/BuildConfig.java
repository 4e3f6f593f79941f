package com.ixdalix.aplink;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
