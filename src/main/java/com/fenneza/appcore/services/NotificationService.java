/*
 * Runs a daily check for new wallpapers and posts a notification when there are new ones. Each
 * start launches TaskCheckUpdate with the app's category. The task asks CheckUpdateManager for the
 * server's last update time, compares it with the last check time stored in preferences, and
 * notifies if the update is newer. It then stores the current time, schedules the next alarm and
 * stops the service. runNewAlarm sets a one-shot RTC_WAKEUP alarm a day ahead that starts this
 * service again, so the cycle repeats; BootReceiver calls it again after a reboot.
 */
package com.fenneza.appcore.services;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.fenneza.appcore.R;
import com.fenneza.appcore.SplashscreenActivity;
import com.fenneza.core.managers.CheckUpdateManager;
import com.fenneza.core.models.response.ChechUpdateResponse;

import java.util.Calendar;
import java.util.Date;

public class NotificationService extends Service {

	/**
	 * 86,400,000 ms is 24 hours.
	 */
	private static long ALARM_DELAY = 86400000L; // 1 dzień

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {		

		new TaskCheckUpdate(this).execute(getResources().getInteger(R.integer.application_category));
		// The service is not restarted by the system if killed; the next run comes from the alarm.
		return START_NOT_STICKY;
	}

	
	public static void runNewAlarm(Context context){
		Calendar now = Calendar.getInstance();
		
		// The request code is the category with the digits "311" appended: category 12 gives
		// 12311, and -1 gives -1311. Because it is the same for every call, FLAG_UPDATE_CURRENT
		// with the same PendingIntent makes AlarmManager replace the earlier alarm instead of
		// adding one. A category long enough to push the result past int range throws
		// NumberFormatException.
		String id = context.getResources().getInteger(R.integer.application_category) + "311";
		int alarmId = Integer.parseInt(id);
		
    	Intent intent = new Intent(context, NotificationService.class);
    	PendingIntent pintent = PendingIntent.getService(context, alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    	AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    	alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + ALARM_DELAY, pintent);
    }
	
	private class TaskCheckUpdate extends AsyncTask<Integer, Boolean, Boolean> {

		private Context context;
		
		private static final String SHARE_LAST_CHECK = "share_last_check_date";
		private static final String SHARE_UPDATE_INFO = "share_update_info";
		
		public TaskCheckUpdate(Context context){
			this.context = context; 
		}		
		
		@Override
		protected Boolean doInBackground(Integer... params) {

			CheckUpdateManager checkUpdate = new CheckUpdateManager();
			ChechUpdateResponse info = checkUpdate.checkUpdate(params[0]);

			if (info == null) {
				return false;
			}

			Date lastUpdateDate = null;
			try{
				// mLastDate holds seconds as text, so it is multiplied by 1000 for milliseconds.
				// Text that does not parse leaves lastUpdateDate null, and no notification is
				// sent.
				long lastUpdate = Long.parseLong(info.mLastDate)*1000;
				lastUpdateDate = new Date(lastUpdate);
			}
			catch(Exception e){}

			SharedPreferences pref = context.getSharedPreferences(SHARE_UPDATE_INFO, Context.MODE_PRIVATE);
			// Before the first check the stored value is 0, the epoch, so any parsable update date
			// triggers a notification.
			Date lastCheckDate = new Date(pref.getLong(SHARE_LAST_CHECK, 0));
			
			// jeśli data aktualizacji jest późniejsza niż data ostatniego sprawdzenia, to wyślij notyfikację
			if (lastUpdateDate != null && lastUpdateDate.after(lastCheckDate)) {
				// publishProgress hands the notification work to the UI thread through
				// onProgressUpdate.
				publishProgress(true);				
			}
			
			SharedPreferences.Editor editor = pref.edit();
			// The check time is stored whether or not a notification was sent, but not when the
			// response was null.
			editor.putLong(SHARE_LAST_CHECK, new Date().getTime());
			editor.commit();
			
			return true;
		}

		@Override
		protected void onProgressUpdate(Boolean... values) {
			super.onProgressUpdate(values);
			if (values != null && values[0]) {
				NotificationCompat.Builder builder =
						new NotificationCompat.Builder(context)
						.setSmallIcon(R.drawable.ic_launcher)
						.setContentTitle(getString(R.string.app_name))
						.setContentText(getString(R.string.notification_new_wallpapers));
				
				builder.setAutoCancel(true);		
				Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				builder.setSound(alarmSound);
				
				Intent resultIntent = new Intent(context, SplashscreenActivity.class);				
				PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent,
				        PendingIntent.FLAG_UPDATE_CURRENT);
				
				builder.setContentIntent(resultPendingIntent);				
				
				NotificationManager notificationManager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
				// The fixed id 4132 makes a new notification replace an unread earlier one.
				notificationManager.notify(4132, builder.build());
			}
		}

		@Override
		protected void onPostExecute(Boolean aBoolean) {
			super.onPostExecute(aBoolean);		
			// This runs after both the true and the false result, so a failed check still
			// schedules the next day's attempt.
			NotificationService.runNewAlarm(context);
			// The check is done, so the service stops until the alarm starts it again.
			stopSelf();
		}
	}
}
