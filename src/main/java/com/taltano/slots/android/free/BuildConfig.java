package com.taltano.slots.android.free;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
