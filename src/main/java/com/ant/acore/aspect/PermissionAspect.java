/*
 * Around advice for every method annotated with PermissionNeed: it doesn't run the method
 * directly, but opens PermissionAspectActivity with the annotation's permissions and request code.
 * The original call proceeds only from that screen's callback.
 */
package com.ant.acore.aspect;

import android.content.Context;

import com.ant.acore.annotation.PermissionNeed;
import com.ant.acore.base.AppConfig;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

/**
 * 拦截 @PermissionNeed 方法：经 PermissionAspectActivity 申请权限，全部授予后再执行
 */
@Aspect
public class PermissionAspect {
    @Around("execution(@com.ant.acore.annotation.PermissionNeed * *(..)) && @annotation(permissionNeed)")
    public void aroundPermission(ProceedingJoinPoint joinPoint, PermissionNeed permissionNeed) {
        Object target = joinPoint.getThis();
        // getThis is null for static methods; a null or non-Context target falls back to the
        // application context that AppConfig.init stored.
        Context context = target instanceof Context ? (Context) target : AppConfig.getContext();
        PermissionAspectActivity.start(context, permissionNeed.permissions(), permissionNeed.requestCode(), requestCode -> {
            try {
                joinPoint.proceed();
            } catch (Throwable throwable) {
                // proceed declares Throwable, which the callback can't throw, so a failure in the
                // original method surfaces wrapped in a RuntimeException.
                throw new RuntimeException(throwable);
            }
        });
    }
}
