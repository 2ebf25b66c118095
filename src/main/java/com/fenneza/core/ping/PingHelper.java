/*
 * Fetches a server list through Retrofit and picks the fastest listed address by ping.
 * getServersPings turns each address's ping output into a number and marks any failure as
 * Double.MAX_VALUE; getBestServer then scans those values in order. getServersList returns null on
 * any request failure, so callers can try another endpoint.
 */
package com.fenneza.core.ping;

import com.fenneza.core.models.response.ServerResponse;
import com.fenneza.core.repositories.retrofit.ServerRepository;

import retrofit.RestAdapter;

public class PingHelper {
    /**
     * The first two hosts serve the server list; PingTask falls back to the third when no pinged
     * address wins.
     */
    final String baseServer = "http://primary.example";
    final String alternativeServer = "http://backup.example";
    final String defaultRequestServer = "http://cdn.example";

    public PingHelper() {

    }

    public String getBaseServer() {
        return baseServer;
    }

    public String getAlternativeServer() {
        return alternativeServer;
    }

    public String getDefaultRequestServer() {
        return defaultRequestServer;
    }

    /**
     * Picks the address with the lowest ping. This can rewrite failed entries in pingResults, and
     * it returns null only when the array is empty.
     */
    public String getBestServer(ServerResponse.ServerAddress[] servers, Double[] pingResults) {
        String bestServer = null;
        Double minValue = Double.MAX_VALUE;
        for (int i = 0; i < pingResults.length; i++) {
            // A failure seen before any winner becomes 10000, so the first server still wins when
            // every ping fails; e.g. [MAX, 20] picks index 0 at 10000, then index 1 at 20.
            if (bestServer == null && pingResults[i] == Double.MAX_VALUE) {
                pingResults[i] = 10000d;
            }
            // Strict less-than keeps the earlier server on a tie; servers must be at least as long
            // as pingResults.
            if (pingResults[i] < minValue) {
                minValue = pingResults[i];
                bestServer = servers[i].address;
            }
        }
        return bestServer;
    }

    public Double[] getServersPings(ServerResponse.ServerAddress... servers) {
        Double[] pingResults = new Double[servers.length];
        for (int i = 0; i < servers.length; i++) {
            try {
                pingResults[i] = Double.parseDouble(Network.ping(servers[i].address));
            } catch (Exception e) {
                // This also covers ping output that does not parse; getBestServer checks for this
                // exact value.
                pingResults[i] = Double.MAX_VALUE;
            }
        }
        return pingResults;
    }

    public void pingServer(String target) {
        try {
            Network.ping(target);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public ServerResponse getServersList(String requestServer) {
        ServerResponse response = null;
        try {
            // The call blocks, and PingTask runs it on a background thread; a failure while
            // building or requesting leaves null.
            RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(requestServer).setLogLevel(RestAdapter.LogLevel.FULL).build();
            ServerRepository repo = restAdapter.create(ServerRepository.class);
            response = repo.getServers();
        } catch (Exception e) {
        }
        return response;
    }


}
