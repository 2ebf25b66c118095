/*
 * Hosts one fragment at a time in R.id.container. At start this is the content of category
 * StaticValues.AppCategoryId; choosing the menu item swaps in the favourites grid on the back
 * stack.
 */
package com.fenneza.hdwallpapersbycategory;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.fenneza.appcore.ActivityMainBase;
import com.fenneza.appcore.fragments.CategoryContentFragment;
import com.fenneza.appcore.fragments.CategoryGridFragment;
import com.fenneza.core.StaticValues;
import com.fenneza.core.models.Category;

/**
 * Main screen: the app's category with its four tabs, and the favourites list from the menu.
 */
public class MainActivity extends ActivityMainBase {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // After a recreation the fragment manager restores the fragment itself; adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            Category category = new Category();
            // Only the id is set; it is the category the app is built for.
            category.mId = StaticValues.AppCategoryId;
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, CategoryContentFragment.newInstance(category))
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.action_favorites) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, CategoryGridFragment.newInstance(StaticValues.CategoryFavorite, ""))
                    .addToBackStack(null)
                    .commit();
            return true;
        }
        // Other items are left to the base class.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back leaves the favourites list first; on the category it asks before quitting.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }
}
