/*
 * Picks the fastest of the given server addresses off the main thread and passes its URL to
 * callback.onSuccess on the UI thread.
 */
package com.fenneza.core;

import android.os.AsyncTask;

import com.fenneza.core.models.response.ServerResponse;
import com.fenneza.core.ping.PingHelper;

import java.util.List;

public class ServersPingAction implements ParamAction<List<ServerResponse.ServerAddress>> {

	final String defaultRequestServer = "http://mirror.example";

	private final Callback<String, String> callback;
	
	public ServersPingAction(Callback<String, String> callback){
		this.callback = callback;
	}
	
	@Override
	public void execute(List<ServerResponse.ServerAddress> param) {
		// The list is copied into an array to fit AsyncTask's varargs; a null list throws here.
		ServerResponse.ServerAddress[] addresses = param.toArray(new ServerResponse.ServerAddress[param.size()]);

		new AsyncTask<ServerResponse.ServerAddress, Void, String>() {

			@Override
			protected String doInBackground(ServerResponse.ServerAddress... params) {
				PingHelper pingHelper = new PingHelper();
				// One ping goes to a fixed public host before the measurements; its result is not
				// used.
				pingHelper.pingServer("google.pl");

				Double[] pingResults = pingHelper.getServersPings(params);
				String bestServer =  pingHelper.getBestServer(params, pingResults);
				// When no best server comes back, the mirror address is used instead.
				if(bestServer == null)
					bestServer = defaultRequestServer;

				if(!bestServer.startsWith("http://")) {
					bestServer = "http://" + bestServer;
				}
								
				return bestServer;
			}

			@Override
			protected void onPostExecute(String s) {
				super.onPostExecute(s);
				callback.onSuccess(s);
			}
		}.execute(addresses);
	}

}
