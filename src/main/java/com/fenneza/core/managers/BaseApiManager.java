/*
 * Holds the Retrofit RestAdapter that subclasses use to create repository proxies. The no-argument
 * constructor builds one with full logging against StaticValues.getServerRequestAddress().
 */
package com.fenneza.core.managers;

import com.fenneza.core.StaticValues;

import retrofit.RestAdapter;

public class BaseApiManager {

    private RestAdapter mRestAdapter;

    public BaseApiManager(final RestAdapter restAdapter) {
        mRestAdapter = restAdapter;

    }

    public BaseApiManager() {
        this(
                new RestAdapter.Builder()
                        .setLogLevel(RestAdapter.LogLevel.FULL)
                        .setEndpoint(StaticValues.getServerRequestAddress())
                        .build());
    }

    public RestAdapter getmRestAdapter() {
        return mRestAdapter;
    }
}
