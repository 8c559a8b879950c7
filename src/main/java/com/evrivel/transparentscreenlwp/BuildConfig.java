package com.evrivel.transparentscreenlwp;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
