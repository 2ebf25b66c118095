/*
 * Gson model of an app advertisement: its image URL and link.
 */
package com.fenneza.core.models.response;

import com.google.gson.annotations.SerializedName;

public class AppAdResponse {
	@SerializedName("img")
	public String mImageURL;
	@SerializedName("link")
	public String mLink;
}
