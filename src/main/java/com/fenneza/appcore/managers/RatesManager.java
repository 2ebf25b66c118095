/*
 * Stores one vote per wallpaper in a private SharedPreferences file, keyed by the id as text, with
 * the enum name as the value. Each vote change and each set-as-wallpaper is forwarded to the
 * server through RateManager.
 */
package com.fenneza.appcore.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenneza.appcore.ApplicationBase;
import com.fenneza.core.StaticValues;
import com.fenneza.core.managers.RateManager;

/**
 * The user's own votes, kept on the device and sent to the server.
 */
public class RatesManager {

    public enum ERateStates {None, Up, Down}

    private static final String SHARE_RATES = "share_rates";

    private static volatile RatesManager instance = null;

    private RatesManager() {
    }

    public static RatesManager getInstance() {
        if (instance == null) {
            synchronized (RatesManager.class) {
                if (instance == null) {
                    instance = new RatesManager();
                }
            }
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return ApplicationBase.getContext().getSharedPreferences(SHARE_RATES, Context.MODE_PRIVATE);
    }

    public ERateStates wasRated(int wallpaperId) {
        // Ids never voted on fall back to None.
        return ERateStates.valueOf(prefs().getString(String.valueOf(wallpaperId), ERateStates.None.name()));
    }

    /**
     * Returns [0]: the vote switched from the opposite one, [1]: it is the first vote. The same
     * vote again changes nothing and returns both false.
     */
    public boolean[] rate(int wallpaperId, boolean isRateUp) {
        ERateStates previous = wasRated(wallpaperId);
        ERateStates current = isRateUp ? ERateStates.Up : ERateStates.Down;
        boolean[] result = new boolean[2];
        // Saving and the server call happen only on a change: Down then up gives {true, false} and
        // is sent, while Up then up sends nothing.
        if (previous != current) {
            result[0] = previous != ERateStates.None;
            result[1] = previous == ERateStates.None;
            // commit writes synchronously, so the new vote is on disk before the server call
            // starts.
            prefs().edit().putString(String.valueOf(wallpaperId), current.name()).commit();
            new RateManager().rate(wallpaperId, ApplicationBase.getAndroidId(), StaticValues.AppCategoryId, isRateUp);
        }
        return result;
    }

    public void atSetAsWallpaper(int wallpaperId) {
        // Reported as a download of that wallpaper; nothing is stored locally.
        new RateManager().download(wallpaperId, ApplicationBase.getAndroidId(), StaticValues.AppCategoryId);
    }
}
