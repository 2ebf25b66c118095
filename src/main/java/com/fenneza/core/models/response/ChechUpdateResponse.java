/*
 * Gson model of the update check reply: an app id and two date values, all kept as text.
 */
package com.fenneza.core.models.response;

import com.google.gson.annotations.SerializedName;

public class ChechUpdateResponse {

    @SerializedName("app_id")
    public String mAppId;

    @SerializedName("data_gen")
    public String mGenDate;

    @SerializedName("data_ostatniej")
    public String mLastDate;
}
