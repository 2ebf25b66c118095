package com.fenneza.hdwallpapersbycategory;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.fenneza.toys";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "Toys_wallpapers_4k";
    public static final int VERSION_CODE = 10;
    public static final String VERSION_NAME = "1.0.10";
}
