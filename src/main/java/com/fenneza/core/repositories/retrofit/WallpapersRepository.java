/*
 * Declares an asynchronous GET for a category's wallpapers: language, category id and request type
 * fill the path, and search goes as the szuk query.
 */
package com.fenneza.core.repositories.retrofit;

import com.fenneza.core.models.response.CategoryWallpapersResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface WallpapersRepository {
    @GET("/{lng},wall,{id},{type}.html")
    void getCategoryItems(@Path("lng") String code, @Path("id") int categoryId, @Path("type") String requestType, @Query(value = "szuk") String search, Callback<CategoryWallpapersResponse> callback);
}
