/*
 * Asks the server for update information about an app id. Retrofit's synchronous call blocks the
 * calling thread and returns the parsed reply.
 */
package com.fenneza.core.managers;

import com.fenneza.core.models.response.ChechUpdateResponse;
import com.fenneza.core.repositories.retrofit.CheckUpdateRepository;

public class CheckUpdateManager extends BaseApiManager {

    public ChechUpdateResponse checkUpdate(int appId) {
        CheckUpdateRepository repo = getmRestAdapter().create(CheckUpdateRepository.class);
        return repo.checkUpdate(appId);
    }
}
