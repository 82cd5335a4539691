package com.landarel.shipping;

/** Made by the build (templating-maven-plugin); -Dbuild.type=debug makes a debug build. */
public final class BuildConfig {
    public static final String BUILD_TYPE = "${build.type}";
    public static final boolean DEBUG = BUILD_TYPE.equals("debug");
    public static final int VERSION_CODE = 2;
    public static final String VERSION_NAME = "${project.version}";
}
