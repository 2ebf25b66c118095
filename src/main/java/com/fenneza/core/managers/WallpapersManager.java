/*
 * Lazily created singleton that supplies wallpaper lists to an IContentLoaderCallback.
 * getWallpaperByCategory first looks up items, which is keyed by category id or by the search
 * text's hash code, and returns a hit at once. On a miss, the favorites category is read from the
 * local ActiveAndroid Favorites table and every other id is fetched through WallpapersRepository.
 * clearCategory drops one key from items.
 */
package com.fenneza.core.managers;

import android.text.TextUtils;
import android.util.SparseArray;

import com.activeandroid.query.Select;
import com.fenneza.core.StaticValues;
import com.fenneza.core.interfaces.IContentLoaderCallback;
import com.fenneza.core.models.Favorites;
import com.fenneza.core.models.Wallpaper;
import com.fenneza.core.models.response.CategoryWallpapersResponse;
import com.fenneza.core.repositories.retrofit.WallpapersRepository;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class WallpapersManager extends BaseApiManager {

    private boolean wasLoaded = false;
    /**
     * Cached lists keyed by category id, or by the hash code of a search text.
     */
    private SparseArray<List<Wallpaper>> items = new SparseArray<>();

    private static volatile WallpapersManager instance = null;

    private WallpapersManager() {
    }

    public static WallpapersManager getInstance() {
        if (instance == null) {

            synchronized (WallpapersManager.class) {
                if (instance == null) {
                    instance = new WallpapersManager();
                }
            }
        }

        return instance;
    }

    public void getWallpaperByCategory(int categoryId,
                                       String type,
                                       String searchText,
                                       final IContentLoaderCallback<List<Wallpaper>> callback) {

        // A non-empty search text replaces the category id as the cache key with its hashCode. For
        // example, category 5 with text "sea" is looked up under "sea".hashCode(), not 5.
        int catId = categoryId;
        if (!TextUtils.isEmpty(searchText)) {
            catId = searchText.hashCode();
        }

        // onStartLoading fires before the cache check, so it is reported even when the answer is
        // immediate.
        callback.onStartLoading();

        List<Wallpaper> wallpapers = items.get(catId, null);

        if (wallpapers != null) {
            callback.onLoadEnded(true, wallpapers);
        } else {

            // CategoryFavorite marks the locally stored favorites
            if (categoryId == StaticValues.CategoryFavorite) {
                loadFavotires(callback);
            } else {
                // The original categoryId and search text go to the download, not the hashed cache
                // key.
                downloadWallpapers(categoryId, type, searchText, callback);
            }
        }
    }

    /**
     * Reads all Favorites rows synchronously on the calling thread. It builds Wallpaper objects
     * that carry only the picture id, so every other field keeps its default.
     */
    private void loadFavotires(final IContentLoaderCallback<List<Wallpaper>> callback) {

        List<Favorites> favorites = new Select().from(Favorites.class).execute();
        List<Wallpaper> result = new ArrayList<>();

        for (Favorites item : favorites) {
            Wallpaper wall = new Wallpaper();
            wall.mId = item.mPictureId;

            result.add(wall);
        }


        // Reports success even when no favorites are stored, in which case the list is empty.
        callback.onLoadEnded(true, result);
    }

    /**
     * Deletes by the given key only. A search result sits under its text's hash code, so clearing
     * it needs that value.
     */
    public void clearCategory(final int categoryId) {

        items.delete(categoryId);
    }

    private void downloadWallpapers(int categoryId,
                                    String type,
                                    String searchText,
                                    final IContentLoaderCallback<List<Wallpaper>> callback) {

        WallpapersRepository repo = getmRestAdapter().create(WallpapersRepository.class);

        // Any negative id that reaches this point, CategoryFavorite excepted, is replaced by the app's
        // own category.
        categoryId = categoryId < 0 ? StaticValues.AppCategoryId : categoryId;

        repo.getCategoryItems(StaticValues.Language,
                categoryId,
                type,
                searchText,
                new Callback<CategoryWallpapersResponse>() {
                    @Override
                    public void success(CategoryWallpapersResponse categoryWallpapersResponse, Response response) {
                        // The reply counts as a failure unless it holds at least one
                        // WallpapersList. Only the first entry is used, and any others are
                        // ignored.
                        if (categoryWallpapersResponse != null && categoryWallpapersResponse.Items != null &&
                                categoryWallpapersResponse.Items.length > 0) {
                            List<Wallpaper> wallpapers = categoryWallpapersResponse.Items[0].getWallpapers();

                            callback.onLoadEnded(true, wallpapers);
                        } else {
                            callback.onLoadEnded(false, null);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        callback.onLoadEnded(false, null);
                    }
                });
    }
}
