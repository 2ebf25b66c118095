/*
 * Reschedules the daily update-check alarm whenever this receiver gets a broadcast, because alarms
 * set through AlarmManager do not survive a reboot.
 */
package com.fenneza.appcore.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenneza.appcore.services.NotificationService;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationService.runNewAlarm(context);
	}
}
