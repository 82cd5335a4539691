// Stand-in for AgentWeb's PermissionInterceptor.
package com.just.agentweb;

public interface PermissionInterceptor {
    boolean intercept(String url, String[] permissions, String action);
}
