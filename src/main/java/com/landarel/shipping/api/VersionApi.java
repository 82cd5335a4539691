/*
 * Retrofit service that fetches version.json relative to the client's base URL.
 */
package com.landarel.shipping.api;

import com.landarel.shipping.bean.RespVersion;

import retrofit2.Call;
import retrofit2.http.GET;

public interface VersionApi {
    @GET("version.json")
    Call<RespVersion> getVersion();
}
