/*
 * Counts app runs in a private preferences file: updateRunCount reads the stored count, adds one
 * and commits synchronously, and getRunCount reads it back. A null context makes the update do
 * nothing and the read return 0.
 */
package com.fenneza.appcore.managers;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsManager {

	private static final String SHARE_RUN_COUNT = "ShareRunCount";
	private static final String SHARE_RUN_INFO = "ShareRunInfo";

	public static void updateRunCount(Context context) {
		if(context != null) {
			SharedPreferences pref = context.getSharedPreferences(SHARE_RUN_INFO, Context.MODE_PRIVATE);
			int runCount = pref.getInt(SHARE_RUN_COUNT, 0);
			pref.edit().putInt(SHARE_RUN_COUNT, runCount+1).commit();
		}
	}

	public static int getRunCount(Context context){
		if(context != null){
			SharedPreferences pref = context.getSharedPreferences(SHARE_RUN_INFO, Context.MODE_PRIVATE);
			return pref.getInt(SHARE_RUN_COUNT, 0);
		}
		return 0;
	}
}
