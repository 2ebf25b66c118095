/*
 * Server category whose id Gson fills from the JSON field IdKat.
 */
package com.fenneza.core.models;

import com.google.gson.annotations.SerializedName;

public class Category {

    @SerializedName("IdKat")
    public int mId;
}
