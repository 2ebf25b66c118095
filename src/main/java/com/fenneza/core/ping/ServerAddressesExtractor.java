/*
 * Returns the response's address list itself, with no copy or filtering; a null response throws.
 */
package com.fenneza.core.ping;

import com.fenneza.core.logic.Extractor;
import com.fenneza.core.models.response.ServerResponse;

import java.util.List;

public class ServerAddressesExtractor implements Extractor<ServerResponse, List<ServerResponse.ServerAddress>> {

    @Override
    public List<ServerResponse.ServerAddress> from(ServerResponse from) {
        return from.serverAddressList;
    }
}
