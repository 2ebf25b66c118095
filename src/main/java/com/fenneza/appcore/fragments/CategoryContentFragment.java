/*
 * Shows one category's wallpapers as four CategoryGridFragment pages in a ViewPager, with four
 * image buttons acting as tabs. Buttons and pages match by index: the news, top, like and download
 * pages pair with btn_new, btn_top_all, btn_top_30 and btn_top_year in that order. A button click
 * shows the button's content description as a toast and moves the pager. A page swipe marks the
 * matching button. Both paths go through onClickBtn, and the category id comes from the arguments
 * built by newInstance.
 */
package com.fenneza.appcore.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.fenneza.appcore.R;
import com.fenneza.appcore.actions.ShowToastAboveButtonAction;
import com.fenneza.appcore.adapters.AdapterFragment;
import com.fenneza.core.StaticValues;
import com.fenneza.core.models.Category;

import java.util.ArrayList;
import java.util.List;

public class CategoryContentFragment extends BaseFragment {

    private static final String ARGS_CATEGORY_ID = "args_categoryID";

    private int mCategoryId = -1;
    private boolean mFromSavedInstanceState;

    private static final String STATE_CURRENT_SELECTED_POSITION = "saved_state_current_position";

    /**
     * Filled by linkViews in the same order as the pager pages, so index i of this array is page
     * i.
     */
    ImageButton[] buttons;
    ViewPager mViewPager;
    View.OnClickListener mButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ImageButton view = (ImageButton) v;
            new ShowToastAboveButtonAction(getActivity(),view,view.getContentDescription().toString()).execute();
            onClickBtn(view);
        }
    };

    /**
     * Deselects every button and picks the index whose id matches; an unmatched view leaves index
     * 0, which moves to the first page. When onPageSelected calls back here with the same button,
     * the same selection is repeated, so the two listeners settle.
     */
    void onClickBtn(ImageButton view) {
        int index = 0;
        for (int i = 0; i < buttons.length; i++) {
            ImageButton btn = buttons[i];
            btn.setSelected(false);
            if (btn.getId() == view.getId()) {
                index = i;
            }
        }


        view.setSelected(true);
        mViewPager.setCurrentItem(index, true);
    }

    /**
     * Stores only the category id, so the Category passed in must be non-null but is not kept.
     */
    public static CategoryContentFragment newInstance(Category category) {
        CategoryContentFragment fragment = new CategoryContentFragment();
        Bundle extras = new Bundle();
        extras.putInt(ARGS_CATEGORY_ID, category.mId);
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            savedInstanceState.getInt(STATE_CURRENT_SELECTED_POSITION, 0);
            mFromSavedInstanceState = true;
        }

        Bundle extras = getArguments();
        if (extras != null) {
            // A missing key reads as 0; with no arguments at all the field keeps -1.
            mCategoryId = extras.getInt(ARGS_CATEGORY_ID, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_content, container, false);
        linkViews(view);

        return view;
    }

    private void linkViews(View view) {
        mViewPager = (ViewPager) view.findViewById(R.id.viewPager);

        int[] buttonIds = new int[]{R.id.btn_new,
                R.id.btn_top_all,
                R.id.btn_top_30,
                R.id.btn_top_year};
        buttons = new ImageButton[buttonIds.length];

        // Every id must exist in the layout, since each button gets a listener at once.
        for (int i = 0; i < buttonIds.length; i++) {
            buttons[i] = (ImageButton) view.findViewById(buttonIds[i]);
            buttons[i].setOnClickListener(mButtonClickListener);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_CURRENT_SELECTED_POSITION, 1);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The page order here must match the button order in linkViews.
        List<Fragment> items = new ArrayList<>();
        items.add(CategoryGridFragment.newInstance(mCategoryId, StaticValues.WallpapersNews));
        items.add(CategoryGridFragment.newInstance(mCategoryId, StaticValues.WallpapersTop));
        items.add(CategoryGridFragment.newInstance(mCategoryId, StaticValues.WallpapersLike));
        items.add(CategoryGridFragment.newInstance(mCategoryId, StaticValues.WallpapersDownload));

        mViewPager.setAdapter(new AdapterFragment(getChildFragmentManager(), items));
        // Selects the first button and page before the page listener is attached.
        onClickBtn(buttons[0]);

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // position indexes buttons directly, so the adapter must hold no more pages than
                // there are buttons.
                onClickBtn(buttons[position]);
            }
        });
    }

    public int getCategoryId() {
        return mCategoryId;
    }
}
