/*
 * Loads the server configuration in the background with fallbacks: it tries the primary host, then
 * the alternative, and finally builds a one-entry list holding the default mirror. The callback
 * therefore always receives a non-null response, on the UI thread, through onSuccess. The execute
 * argument is ignored.
 */
package com.fenneza.core;

import android.os.AsyncTask;

import com.fenneza.core.models.response.ServerResponse;
import com.fenneza.core.repositories.retrofit.ServerRepository;

import java.util.ArrayList;

import retrofit.RestAdapter;

public class ServerConfigAction implements ParamAction<Object> {

	private final String BASE_SERVER = "http://primary.example";
	private final String ALTERNATIVE_SERVER = "http://secondary.example";
	private final String DEFAULT_SERVER = "http://mirror.example";

	private final Callback<ServerResponse, Object> callback;

	public ServerConfigAction(Callback<ServerResponse, Object> callback) {
		this.callback = callback;
	}

	@Override
	public void execute(Object param) {

		new AsyncTask<Void, Void, ServerResponse>() {

			@Override
			protected ServerResponse doInBackground(Void... params) {
				ServerResponse servers = getServersList(BASE_SERVER);

				if (servers == null) {
					servers = getServersList(ALTERNATIVE_SERVER);
				}

				if (servers == null) {
					servers = new ServerResponse();
					servers.serverAddressList = new ArrayList<ServerResponse.ServerAddress>();
					servers.serverAddressList.add(new ServerResponse.ServerAddress(DEFAULT_SERVER));
				}

				return servers;
			}

			@Override
			protected void onPostExecute(ServerResponse response) {
				super.onPostExecute(response);
				// There is no failure path: the built-in default list is also reported through
				// onSuccess.
				callback.onSuccess(response);
			}

		}.execute();
	}

	private ServerResponse getServersList(String server) {
		ServerResponse response = null;

		try {
			// Any exception, including a network failure, leaves response null, which makes the
			// caller move on to the next host.
			RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(server).setLogLevel(RestAdapter.LogLevel.FULL)
					.build();
			ServerRepository repo = restAdapter.create(ServerRepository.class);
			response = repo.getServers();
		} catch (Exception e) {
		}
		return response;
	}
}
