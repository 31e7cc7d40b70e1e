package com.baidu.sapi2.biometrics.signature;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
