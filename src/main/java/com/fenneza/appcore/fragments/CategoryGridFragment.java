package com.fenneza.appcore.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenneza.appcore.ApplicationBase;
import com.fenneza.appcore.NewMultipleWallpaperActivity;
import com.fenneza.appcore.R;
import com.fenneza.appcore.adapters.AdapterGridItems;
import com.fenneza.appcore.util.BaseActivity;
import com.fenneza.core.StaticValues;
import com.fenneza.core.interfaces.IContentLoaderCallback;
import com.fenneza.core.managers.WallpapersManager;
import com.fenneza.core.models.Wallpaper;

import java.util.List;

/**
 * Fragment with a grid of wallpapers of one category, optionally filtered by search text.
 * Parameters: Category id, Category type;
 */

public class CategoryGridFragment extends Fragment implements AdapterView.OnItemClickListener, IContentLoaderCallback<List<Wallpaper>> {

    private static final String STATE_FIRST_VISIBLE_POSITION = "selected_first_visible_position";
    private static final String ARGS_CATEGORY_ID = "args_category_id";
    private static final String ARGS_CATEGORY_TYPE = "args_category_type";
    private static final String STATE_SEARCH_TEXT = "search_text";
    private AdapterGridItems mAdapter;
    private int mCurrentSelectedPosition;
    private View mTvErrorView;
    private View mTvEmptyList;
    private boolean mFromSavedInstanceState;
    private int mCategoryId = -1;
    private String mCategoryType = "";
    private String mSearchText;

    private ProgressBar mViewLoader;
    private View mSeachView;
    private TextView mTvSearchText;
    GridView mGridView;

    //New instance from parameters
    public static CategoryGridFragment newInstance(int categoryId, String type) {
        CategoryGridFragment fragmnet = new CategoryGridFragment();
        Bundle extras = new Bundle();
        extras.putInt(ARGS_CATEGORY_ID, categoryId);
        extras.putString(ARGS_CATEGORY_TYPE, type);
        fragmnet.setArguments(extras);
        return fragmnet;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_FIRST_VISIBLE_POSITION);
            mSearchText = savedInstanceState.getString(STATE_SEARCH_TEXT);
            mFromSavedInstanceState = true;
        }
        Bundle extras = getArguments();
        if (extras != null) {
            // Without arguments the category id stays -1. A missing type key yields null here,
            // replacing the empty default.
            mCategoryId = extras.getInt(ARGS_CATEGORY_ID, -1);
            mCategoryType = extras.getString(ARGS_CATEGORY_TYPE);
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_refresh, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // An empty submission clears the filter instead of searching for empty text.
                if (!TextUtils.isEmpty(s)) {
                    mSearchText = s;
                } else {
                    mSearchText = null;
                }
                reload(true);
                // Returning false for empty text leaves the SearchView to perform its default
                // action.
                return !TextUtils.isEmpty(s);
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Typing alone never reloads; only a submit does.
                return false;
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                mSearchText = null;
                reload(true);
                // Returning false lets the SearchView run its default close handling after the
                // filter is cleared.
                return false;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int itemId = item.getItemId();
        if (itemId == R.id.action_refresh) {
            reload(true);
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }


    //Create view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_grid, container, false);
        linkViews(view);
        mGridView.setOnItemClickListener(this);
        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //Ignored.
            }
        });
        return view;
    }


    //Link grid view, progress view and search views
    private void linkViews(View view) {
        mGridView = (GridView) view.findViewById(R.id.gridView);
        mViewLoader = (ProgressBar) view.findViewById(R.id.viewLoading);
        mTvErrorView = view.findViewById(R.id.tvLoadError);
        mTvEmptyList = view.findViewById(R.id.tvEmptyList);
        mSeachView = view.findViewById(R.id.viewSearch);
        mTvSearchText = (TextView) view.findViewById(R.id.tvSearchText);
        view.findViewById(R.id.btnCloseSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchText = null;
                reload(true);
            }
        });
    }


    //Populate the fragment and then load all data for it
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        reload(false);
    }


    /**
     * Reloads all data for category.
     * Reuses the existing adapter unless a forced reload is requested or no data is loaded yet.
     *
     * @param fromMenu - true if user triggered search / refresh / search close
     */
    private void reload(boolean fromMenu) {
        // Reached from onViewCreated when the fragment already holds an adapter, for example after
        // its view was recreated. The loaded list is shown again without a new load, and the saved
        // scroll position is restored.
        if (!fromMenu && mAdapter != null) {
            mTvErrorView.setVisibility(View.GONE);
            mViewLoader.setVisibility(View.GONE);
            configureSearchView();
            mGridView.setAdapter(mAdapter);
            // Position 0 is the default, so setSelection is skipped for it.
            if (mCurrentSelectedPosition > 0) {
                mGridView.setSelection(mCurrentSelectedPosition);
            }
        } else {
            // A user-triggered reload starts from the top and drops the manager's cached list for
            // this category. It also drops the adapter, so onLoadEnded builds a new one from the
            // fresh result.
            if (fromMenu) {
                mCurrentSelectedPosition = 0;
                WallpapersManager.getInstance().clearCategory(mCategoryId);
                mAdapter = null;
                mGridView.setAdapter(null);
            }
            WallpapersManager.getInstance().getWallpaperByCategory(mCategoryId, mCategoryType, mSearchText, this);
        }
    }


    //The favourites category is reloaded on every resume.
    @Override
    public void onResume() {
        super.onResume();
        if (mCategoryId == StaticValues.CategoryFavorite) {
            // The favourites are loaded again on every resume with no search text, whatever filter
            // is currently stored in mSearchText.
            WallpapersManager.getInstance().getWallpaperByCategory(mCategoryId, mCategoryType, null, this);
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The first visible grid position is saved, not the clicked item. It is restored through
        // setSelection after the next load or reuse.
        outState.putInt(STATE_FIRST_VISIBLE_POSITION, mGridView.getFirstVisiblePosition());
        outState.putString(STATE_SEARCH_TEXT, mSearchText);
    }


    //On wallpaper click
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object object = parent.getAdapter().getItem(position);
        if (object instanceof Wallpaper) {
            Wallpaper wallpaper = (Wallpaper) object;
            if (ApplicationBase.isOnline()) {
                Intent intent = new Intent(getActivity(), NewMultipleWallpaperActivity.class);
                // The whole loaded list is passed along with the clicked wallpaper.
                intent.putExtras(NewMultipleWallpaperActivity.prepareExtras(wallpaper, mAdapter.getContent()));
                startActivity(intent);
            } else {
                ((BaseActivity) getActivity()).showNoInternetMessage();
            }
        }
    }


    @Override
    public void onStartLoading() {
        mGridView.setEmptyView(null);
        mTvEmptyList.setVisibility(View.GONE);
        mTvErrorView.setVisibility(View.GONE);
        mViewLoader.setVisibility(View.VISIBLE);
    }


    /**
     * Called when loading of the wallpapers for this category ended.
     *
     * @param success true if the content was loaded
     * @param content loaded wallpapers
     */
    @Override
    public void onLoadEnded(boolean success, List<Wallpaper> content) {
        // The load callback can arrive after the fragment has left its activity or after the pager
        // destroyed its view. In that case there are no views to update, so the result is ignored;
        // onViewCreated shows or loads the list again when the view is made anew.
        if (getView() != null) {
            mTvErrorView.setVisibility(View.GONE);
            mTvEmptyList.setVisibility(View.GONE);
            mViewLoader.setVisibility(View.GONE);
            configureSearchView();
            if (success) {
                int numOfColumns = getResources().getInteger(R.integer.number_of_columns);
                // Column width follows the longer screen side. A 1920x1080 screen gives 300,
                // 800x480 gives 200, and 480x320 gives 100.
                int columntWidth = 300;
                int[] screen = ApplicationBase.getScreenSizeInPx();
                int max = Math.max(screen[0], screen[1]);
                if (max < 500) {
                    columntWidth = 100;
                } else if (max < 1000) {
                    columntWidth = 200;
                }
                mAdapter = new AdapterGridItems(getActivity(), content, columntWidth, mCategoryId != StaticValues.CategoryFavorite, numOfColumns);
                mGridView.setAdapter(mAdapter);
                if (mCurrentSelectedPosition > 0) {
                    mGridView.setSelection(mCurrentSelectedPosition);
                }
            } else {
                mTvErrorView.setVisibility(View.VISIBLE);
            }
            // After a failed load the grid keeps whatever adapter it had, possibly none. The empty
            // label is shown only when an adapter exists and holds zero items.
            if (mGridView.getAdapter() != null && mGridView.getAdapter().getCount() == 0) {
                mTvEmptyList.setVisibility(View.VISIBLE);
            } else {
                mTvEmptyList.setVisibility(View.GONE);
            }
            // The empty view is attached again only here, and only to an adapter, since the grid
            // shows it for a missing adapter too. This pairs with onStartLoading, which detaches it
            // so the empty label stays hidden while loading.
            mGridView.setEmptyView(mGridView.getAdapter() != null ? getView().findViewById(R.id.tvEmptyList) : null);
        }
    }


    /**
     * Configure view that shows searched text
     */
    private void configureSearchView() {
        if (!TextUtils.isEmpty(mSearchText)) {
            mTvSearchText.setText(mSearchText);
            mSeachView.setVisibility(View.VISIBLE);
        } else {
            mTvSearchText.setText("");
            mSeachView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // No adapter exists until a load has succeeded.
        if (mAdapter != null) {
            mAdapter.invalidate();
        }
    }

}
