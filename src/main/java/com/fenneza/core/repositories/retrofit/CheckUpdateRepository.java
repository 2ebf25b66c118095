/*
 * Declares a blocking Retrofit GET with the app id in the path, returning the parsed response
 * directly.
 */
package com.fenneza.core.repositories.retrofit;

import com.fenneza.core.models.response.ChechUpdateResponse;

import retrofit.http.GET;
import retrofit.http.Path;

public interface CheckUpdateRepository {

    @GET("/powiadomienia/{appId}.html")
    ChechUpdateResponse checkUpdate(@Path("appId") int appId);
}
