/*
 * Sends rating, favorite and download events for a wallpaper to a fixed endpoint. All three calls
 * go asynchronously through RateRepository and share one callback that discards the result.
 */
package com.fenneza.core.managers;

import com.fenneza.core.models.response.RateResponse;
import com.fenneza.core.repositories.retrofit.RateRepository;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RateManager extends BaseApiManager {


    // Results of rating requests are ignored.
    private Callback<RateResponse> callback = new Callback<RateResponse>() {
        @Override
        public void success(RateResponse rateResponse, Response response) {

        }

        @Override
        public void failure(RetrofitError error) {

        }
    };

    /**
     * Supplies its own adapter to the parent, so StaticValues.getServerRequestAddress() is not
     * used for these requests.
     */
    public RateManager() {
        super
                (new RestAdapter.Builder()
                        .setLogLevel(RestAdapter.LogLevel.FULL)
                        .setEndpoint("http://api.example/android")
                        .build());
    }

    /**
     * The vote direction is sent as the string "gora" when isRateUp is true and "dol" when it is
     * false.
     */
    public void rate(int wallpaperId, String deviceId, int appId, boolean isRateUp) {
        RateRepository repo = getmRestAdapter().create(RateRepository.class);
        repo
                .rate(wallpaperId, deviceId, appId, isRateUp ? "gora" : "dol", callback);
    }

    /**
     * The favorite state is sent as "tak" when isFavorite is true and "nie" when it is false.
     */
    public void favorite(int wallpaperId, String deviceId, int appId, boolean isFavorite) {
        RateRepository repo = getmRestAdapter().create(RateRepository.class);
        repo.favorite(wallpaperId, deviceId, appId, isFavorite ? "tak" : "nie", callback);
    }

    public void download(int wallpaperId, String deviceId, int appId) {
        RateRepository repo = getmRestAdapter().create(RateRepository.class);
        // A download is always reported with the fixed flag "tak".
        repo.downloaded(wallpaperId, deviceId, appId, "tak", callback);
    }

}
