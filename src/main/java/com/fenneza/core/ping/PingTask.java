package com.fenneza.core.ping;

import android.os.AsyncTask;

import com.fenneza.core.models.response.ServerResponse;

public class PingTask extends AsyncTask<Void, Void, String> {

    private PingHelper helper;

    public PingTask() {
        this(new PingHelper());
    }

    /**
     * Accepts any PingHelper, including a subclass with other hosts.
     */
    public PingTask(PingHelper helper) {
        this.helper = helper;
    }

    @Override
    public String doInBackground(Void... params) {
        String defaultRequestServer = null;

        ServerResponse servers = helper.getServersList(helper.getBaseServer());
        if (servers == null) servers = helper.getServersList(helper.getAlternativeServer());
        if (servers != null) {
            // The result is ignored; a failure is only printed.
            helper.pingServer("google.pl");
            ServerResponse.ServerAddress[] addresses = servers.serverAddressList.toArray(new ServerResponse.ServerAddress[servers.serverAddressList.size()]);
            Double[] pingResults = helper.getServersPings(addresses);
            String bestServer = helper.getBestServer(addresses, pingResults);
            if (bestServer != null) defaultRequestServer = "http://" + bestServer;
            if (defaultRequestServer == null) defaultRequestServer = helper.getDefaultRequestServer();
        } else defaultRequestServer = helper.getDefaultRequestServer();

        return defaultRequestServer;
    }
}
