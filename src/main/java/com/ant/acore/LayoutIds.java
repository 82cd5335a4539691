/*
 * Layout resource ids of the module, copied from R.layout; CoreTest inflates each through
 * DataBindingUtil to check which binding class it gets.
 */
package com.ant.acore;

/**
 * Layout resource ids of the library, by name.
 */
public final class LayoutIds {
    public static final int activity_browser = R.layout.activity_browser;
    public static final int activity_picture_browser = R.layout.activity_picture_browser;
    public static final int dialog_update = R.layout.dialog_update;
    public static final int fragment_web_tab = R.layout.fragment_web_tab;
}
