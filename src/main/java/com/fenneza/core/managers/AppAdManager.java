/*
 * Requests an app advertisement asynchronously for the current language, and the result goes to
 * the caller's Retrofit callback.
 */
package com.fenneza.core.managers;

import com.fenneza.core.StaticValues;
import com.fenneza.core.models.response.AppAdResponse;
import com.fenneza.core.repositories.retrofit.AppAdRepository;

import java.util.Random;

import retrofit.Callback;

public class AppAdManager extends BaseApiManager {

    public void getAppAd(final Callback<AppAdResponse> callback) {

        AppAdRepository repo = getmRestAdapter().create(AppAdRepository.class);

        Random random = new Random();
        // nextInt(100) yields a value from 0 to 99 inclusive, and it is sent along with the
        // request.
        int value = random.nextInt(100);

        repo.getAdApp(StaticValues.Language, value,
                callback);
    }
}
