/*
 * Declares an asynchronous Retrofit GET that puts a language code and an integer into the path and
 * replies through a callback.
 */
package com.fenneza.core.repositories.retrofit;

import com.fenneza.core.models.response.AppAdResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface AppAdRepository {

    @GET("/polecane_wyjdz/{lng},1-{value}.html")
    void getAdApp(@Path("lng") String code, @Path("value") int value, Callback<AppAdResponse> callback);
}
