package com.NordaNix.MobileAppsPro;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
