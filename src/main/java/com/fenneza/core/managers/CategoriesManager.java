/*
 * Lazily created singleton that loads categories through CategoryRepository and reports to an
 * IContentLoaderCallback. onStartLoading is called first. onLoadEnded follows, either with true
 * and the list or with false and null. getCategories answers from items when wasLoaded is set, and
 * otherwise downloads the list.
 */
package com.fenneza.core.managers;

import com.fenneza.core.StaticValues;
import com.fenneza.core.interfaces.IContentLoaderCallback;
import com.fenneza.core.models.Category;
import com.fenneza.core.models.response.CategoryResponse;
import com.fenneza.core.repositories.retrofit.CategoryRepository;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CategoriesManager extends BaseApiManager {

    private boolean wasLoaded = false;
    private List<Category> items = new ArrayList<>();

    /**
     * volatile makes the instance written inside the synchronized block visible to threads that
     * take the unsynchronized first check.
     */
    private static volatile CategoriesManager instance = null;

    private CategoriesManager() {

    }

    public static CategoriesManager getInstance() {
        if (instance == null) {

            synchronized (CategoriesManager.class) {
                // The second check stops two threads that both saw null from each creating their
                // own instance.
                if (instance == null) {
                    instance = new CategoriesManager();
                }
            }
        }

        return instance;
    }

    public void getCategories(final IContentLoaderCallback<List<Category>> callback) {

        callback.onStartLoading();

        if (wasLoaded && callback != null) {
            callback.onLoadEnded(true, items);
        } else {

            downloadCategories(callback);
        }
    }

    private void downloadCategories(final IContentLoaderCallback<List<Category>> callback) {

        CategoryRepository repo = getmRestAdapter().create(CategoryRepository.class);

        repo.getCategories(StaticValues.Language, 0, new Callback<CategoryResponse>() {
            @Override
            public void success(CategoryResponse categoryResponse, Response response) {
                // The received list is passed straight to the callback, and this method does not
                // store it in items.
                callback.onLoadEnded(true, categoryResponse.Items);
            }

            @Override
            public void failure(RetrofitError error) {
                // Any Retrofit error gives the callback false with a null list, so receivers must
                // handle a null list.
                callback.onLoadEnded(false, null);
            }
        });
    }
}
