/*
 * Keeps the favourite wallpaper ids in the local Favorites table and sends every add or remove to
 * the server through RateManager. Each report carries the device's Android id and the app's
 * category id. All lookups go through find, which returns the single row for an id or null.
 */
package com.fenneza.appcore.managers;

import com.activeandroid.query.Select;
import com.fenneza.appcore.ApplicationBase;
import com.fenneza.core.StaticValues;
import com.fenneza.core.managers.RateManager;
import com.fenneza.core.models.Favorites;

/**
 * Favourite wallpapers, kept in the Favorites table; each change is also reported to the server.
 */
public class FavoritesManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile FavoritesManager instance = null;

    private FavoritesManager() {
    }

    public static FavoritesManager getInstance() {
        if (instance == null) {
            synchronized (FavoritesManager.class) {
                if (instance == null) {
                    instance = new FavoritesManager();
                }
            }
        }
        return instance;
    }

    public boolean isFavorite(int wallpaperId) {
        return find(wallpaperId) != null;
    }

    public void addToFavorites(int wallpaperId) {
        // The insert is skipped when a row exists, so adding twice keeps one row. The server is
        // told either way.
        if (find(wallpaperId) == null) {
            Favorites favorite = new Favorites();
            favorite.mPictureId = wallpaperId;
            favorite.save();
        }
        report(wallpaperId, true);
    }

    public void removedFromFavorites(int wallpaperId) {
        Favorites favorite = find(wallpaperId);
        if (favorite != null) {
            favorite.delete();
        }
        report(wallpaperId, false);
    }

    private Favorites find(int wallpaperId) {
        return new Select().from(Favorites.class).where(Favorites.getPictureIdName() + " = ?", wallpaperId).executeSingle();
    }

    private void report(int wallpaperId, boolean isFavorite) {
        new RateManager().favorite(wallpaperId, ApplicationBase.getAndroidId(), StaticValues.AppCategoryId, isFavorite);
    }
}
