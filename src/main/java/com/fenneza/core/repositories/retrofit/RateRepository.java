package com.fenneza.core.repositories.retrofit;

import com.fenneza.core.models.response.RateResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface RateRepository {
    /**
     * All three calls hit /vote.php and differ only in the last key. The wallpaper goes out as id
     * and the app as app_id.
     */
    @GET("/vote.php")
    void rate(@Query("id") int wallpaperId, @Query(value = "gid", encodeValue = true) String uid, @Query(value = "app_id", encodeValue = true) int appId, @Query(value = "kciuk", encodeValue = true) String rate, Callback<RateResponse> response);

    @GET("/vote.php")
    void favorite(@Query("id") int wallpaperId, @Query(value = "gid", encodeValue = true) String uid, @Query(value = "app_id", encodeValue = true) int appId, @Query(value = "lubi", encodeValue = true) String like, Callback<RateResponse> response);

    @GET("/vote.php")
    void downloaded(@Query("id") int wallpaperId, @Query(value = "gid", encodeValue = true) String uid, @Query(value = "app_id", encodeValue = true) int appId, @Query(value = "pobrana", encodeValue = true) String downloaded, Callback<RateResponse> response);


}
