/*
 * Gson model of a category listing whose wallpapers arrive as parallel comma-separated strings.
 * getWallpapers splits these strings and pairs their entries by position into Wallpaper objects.
 */
package com.fenneza.core.models.response;

import com.google.gson.annotations.SerializedName;
import com.fenneza.core.models.Wallpaper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CategoryWallpapersResponse extends BaseResponse {

    @SerializedName("Items")
    public WallpapersList[] Items;

    public class WallpapersList implements Serializable {

        @SerializedName("IdKat")
        public String mCatId;

        @SerializedName("ListaId")
        public String listaId;

        @SerializedName("KciukZa")
        public String listUp;

        @SerializedName("KciukPrzeciw")
        public String listDown;

        @SerializedName("XY")
        public String listXY;

        /**
         * Entry i takes its id, up and down counts from position i of each list, parsed as ints,
         * plus its XY text. For example, ids "4,7", up "1,2", down "0,3" and xy "a,b" give
         * wallpaper 4 with (1,0,a) and wallpaper 7 with (2,3,b).
         */
        public List<Wallpaper> getWallpapers() {

            List<Wallpaper> wallpapersList = new ArrayList<>();

            // A null list string throws NullPointerException here, outside the try, and that ends
            // the whole call.
            String[] ids = listaId.split(",");
            String[] up = listUp.split(",");
            String[] down = listDown.split(",");
            String[] xy = listXY.split(",");


            // The loop runs over ids only. If another list is shorter, its missing positions throw
            // ArrayIndexOutOfBoundsException, which the catch turns into a skipped entry.
            for (int i = 0; i < ids.length; i++) {
                Wallpaper wallpaper = new Wallpaper();
                try {
                    wallpaper.mId = Integer.parseInt(ids[i]);
                    wallpaper.mUp = Integer.parseInt(up[i]);
                    wallpaper.mDown = Integer.parseInt(down[i]);
                    wallpaper.mXY = xy[i];
                    wallpapersList.add(wallpaper);
                } catch (Exception e) {
                    // malformed or incomplete entries are skipped
                }
            }

            return wallpapersList;
        }
    }
}
