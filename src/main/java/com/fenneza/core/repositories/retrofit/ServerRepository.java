/*
 * Declares the blocking GET that PingHelper.getServersList calls for the server list.
 */
package com.fenneza.core.repositories.retrofit;

import com.fenneza.core.models.response.ServerResponse;

import retrofit.http.GET;

public interface ServerRepository {
    @GET("/android/serwery.php")
    ServerResponse getServers();
}
