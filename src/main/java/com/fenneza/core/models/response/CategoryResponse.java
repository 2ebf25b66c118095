/*
 * Gson target for a category list reply; the JSON Items array fills Items.
 */
package com.fenneza.core.models.response;

import com.google.gson.annotations.SerializedName;
import com.fenneza.core.models.Category;

import java.util.List;

public class CategoryResponse extends BaseResponse {

    @SerializedName("Items")
    public List<Category> Items;
}
