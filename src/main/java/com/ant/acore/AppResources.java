/*
 * Gathers the module's string resource ids under one class, each field holding the id of the
 * same-named entry in R.string. The fields hold ids, not text, so they go to calls that take an
 * id, such as ToastUtils.show(int) or BaseActivity.showToast. Those calls resolve the id against
 * the application context that AppConfig.init stored.
 */
package com.ant.acore;

/**
 * String resource ids of the library, by name.
 */
public final class AppResources {
    public static final int app_name = R.string.app_name;
    public static final int cancel = R.string.cancel;
    public static final int confirm_exit = R.string.confirm_exit;
    public static final int error_image_url = R.string.error_image_url;
    public static final int error_save_image = R.string.error_save_image;
    public static final int now_exit = R.string.now_exit;
    public static final int pay_failed = R.string.pay_failed;
    public static final int pay_succeed = R.string.pay_succeed;
    public static final int permission_tips = R.string.permission_tips;
    public static final int permission_tips_camera = R.string.permission_tips_camera;
    public static final int permission_tips_install_packages = R.string.permission_tips_install_packages;
    public static final int permission_tips_location = R.string.permission_tips_location;
    public static final int permission_tips_mike = R.string.permission_tips_mike;
    public static final int permission_tips_phone = R.string.permission_tips_phone;
    public static final int permission_tips_storage = R.string.permission_tips_storage;
    public static final int prompt = R.string.prompt;
    public static final int remind = R.string.remind;
    public static final int setting = R.string.setting;
}
