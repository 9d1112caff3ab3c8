package com.miterix.bollyhits;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.miterix.geeth";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "geeth";
    public static final int VERSION_CODE = 4;
    public static final String VERSION_NAME = "1.3";
    public static final int APPID = 10;
    public static final String HOST = "http://media-host.example/wsmulti/";
    public static final String[] FEATURES = {"GCM", "MORE"};
}
