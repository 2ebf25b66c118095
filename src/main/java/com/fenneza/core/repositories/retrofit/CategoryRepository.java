/*
 * Declares an asynchronous Retrofit GET for categories, with the language code and integer type in
 * the path and the result sent to a callback.
 */
package com.fenneza.core.repositories.retrofit;

import com.fenneza.core.models.response.CategoryResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface CategoryRepository {

    @GET("/{lng},lista_kategorii,{id}.html")
    void getCategories(@Path("lng") String code, @Path("id") int type, Callback<CategoryResponse> callback);

}
