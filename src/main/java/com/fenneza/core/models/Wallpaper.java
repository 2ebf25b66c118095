/*
 * Plain wallpaper model that travels between screens as a Parcelable.
 */
package com.fenneza.core.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One wallpaper of a list: its id, thumbs up and down counts and size text such as "1920x1080".
 */
public class Wallpaper implements Parcelable {

    public int mId;
    public int mUp;
    public int mDown;
    public String mXY;

    public Wallpaper() {
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them; changing one order without
     * the other mixes the values up.
     */
    protected Wallpaper(Parcel in) {
        mId = in.readInt();
        mUp = in.readInt();
        mDown = in.readInt();
        mXY = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeInt(mUp);
        dest.writeInt(mDown);
        dest.writeString(mXY);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild Wallpaper objects and arrays
     * from a Parcel.
     */
    public static final Creator<Wallpaper> CREATOR = new Creator<Wallpaper>() {
        @Override
        public Wallpaper createFromParcel(Parcel in) {
            return new Wallpaper(in);
        }

        @Override
        public Wallpaper[] newArray(int size) {
            return new Wallpaper[size];
        }
    };
}
