/*
 * ActiveAndroid model of one favourite. getPictureIdName gives query builders the column name, so
 * it is spelled in one place only.
 */
package com.fenneza.core.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * One row per favourite wallpaper.
 */
@Table(name = "Favorites")
public class Favorites extends Model {

    private static final String PICTURE_ID = "PictureId";

    @Column(name = PICTURE_ID)
    public int mPictureId;

    public static String getPictureIdName() {
        return PICTURE_ID;
    }
}
