/*
 * After base setup, sets MainActivity as the main intent class and loads the category id from
 * resources into StaticValues.
 */
package com.fenneza.hdwallpapersbycategory;

import com.fenneza.appcore.ApplicationBase;
import com.fenneza.core.StaticValues;

public class AppBase extends ApplicationBase {

    @Override
    public void onCreate() {
        super.onCreate();
        mMainIntentClass = MainActivity.class;
        StaticValues.AppCategoryId = getResources().getInteger(R.integer.application_category);
    }
}
