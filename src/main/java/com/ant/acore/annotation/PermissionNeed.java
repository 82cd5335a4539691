/*
 * Runtime-kept method marker read by PermissionAspect: every entry in permissions must be granted
 * before the method runs, and requestCode is forwarded to PermissionAspectActivity.
 */
package com.ant.acore.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 方法执行前申请权限，全部授予后才执行（见 PermissionAspect）
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionNeed {
    String[] permissions();

    int requestCode() default 0;
}
