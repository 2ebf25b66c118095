/*
 * Shows one wallpaper passed in as a parcelable argument: it loads a screen-sized, optionally
 * rotated preview with Glide and offers favorite, up/down rating, share, set-as-wallpaper and a
 * double-tap fullscreen preview. Set-as and fullscreen both look for the downloaded file for the
 * current id and rotation. If the file exists they act at once. If not, they raise a pending flag
 * and start a DownloadTask, whose finish callback runs the pending action. A fullscreen ad may
 * come before a set-as download, depending on StaticValues.getDownloadAdsState. Rotation and the
 * set-as flag survive recreation through saved state. onDestroy cancels running work and drops
 * view references.
 */
package com.fenneza.appcore.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fenneza.appcore.ApplicationBase;
import com.fenneza.appcore.FullscreenPreviewActivity;
import com.fenneza.appcore.R;
import com.fenneza.appcore.actions.ShowFullscreenAdsAction;
import com.fenneza.appcore.asynctasks.DownloadTask;
import com.fenneza.appcore.controls.RecycledImageView;
import com.fenneza.appcore.managers.FavoritesManager;
import com.fenneza.appcore.managers.FileManager;
import com.fenneza.appcore.managers.RatesManager;
import com.fenneza.appcore.managers.ShareManager;
import com.fenneza.appcore.managers.WallpaperHelper;
import com.fenneza.appcore.util.BaseActivity;
import com.fenneza.appcore.util.DoubleClickListener;
import com.fenneza.core.Callback;
import com.fenneza.core.StaticValues;
import com.fenneza.core.models.Wallpaper;
import com.fenneza.core.models.response.EAdsHelperWhenShow;

import java.io.File;

/**
 * Several methods read mWallpaper.mId without a null check, so the fragment needs to be created
 * through newInstance with a non-null wallpaper.
 */
public class SingleWallpaperFragmentRecycle extends BaseFragment
{

    /**
     * The first key stores the pending set-as flag in saved state. The argument key carries the
     * wallpaper, and the rotate key stores the rotation angle.
     */
    private static final String STATE_RUN_SET_AS_ON_FINISH = "state_run_setasonfinish";
    private static final String ARGS_WALLPAPER = "args_wallpaper";
    private static final String STATE_ROTATE = "state_rotate";

    /**
     * Glide loads the preview into this view; onDestroy sets it to null.
     */
    private RecycledImageView mRecycleImageView;
    private Wallpaper mWallpaper;
    private ProgressDialog mPrepareDialog;
    /**
     * Set when set-as finds no downloaded file, so the download's finish callback applies the
     * wallpaper. It is saved across recreation and cleared only after a download that finishes
     * without being canceled while the fragment is still added.
     */
    private boolean mRunSetAsOnFinish;
    /**
     * Kept so that the dialog's Cancel button and onDestroy can cancel the running download.
     */
    private DownloadTask downlaodTask;
    /**
     * Replaced on every share click; kept only so onDestroy can cancel its download.
     */
    private ShareManager mShareManager;
    /**
     * Set by tryDisplayFullScreen when the file is missing. On a successful download it takes
     * precedence over mRunSetAsOnFinish.
     */
    private boolean mShowFullscreenAfterDownload = false;
    /**
     * Becomes true when a download reports its start and false on finish or on Cancel. While it is
     * true, onDownloadClick starts no new task.
     */
    private boolean mDownloadingInProgress = false;
    private ImageView mBtnLike;
    /**
     * Rotation in degrees, kept to 0, 90, 180 or 270 by onOptionsItemSelected. It feeds the Glide
     * transform, the cache id, the download URL and the downloaded-file lookup, so each angle has
     * its own file.
     */
    private int mRotate;
    private Button mBtnRateDown;
    private Button mBtnRateUp;
    private View mViewLoading;


    /**
     * After adding a favorite the icon switches to ic_favorite_removed, and after removing it
     * switches to ic_favorite_add. This matches the mapping configureFavorites uses on resume.
     */
    private View.OnClickListener mOnFavoriteClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The -1 start value and the check below make the click do nothing when there is no
            // wallpaper or its id is negative.
            int wallpaperId = -1;
            if (mWallpaper!=null)
                wallpaperId = mWallpaper.mId;
            if (wallpaperId >= 0)
            {
                if (FavoritesManager.getInstance().isFavorite(wallpaperId) == false)
                {
                    FavoritesManager.getInstance().addToFavorites(wallpaperId);
                    Toast.makeText(getActivity(), R.string.toast_added_to_favorites, Toast.LENGTH_SHORT).show();
                    mBtnLike.setImageResource(R.drawable.ic_favorite_removed);
                }
                else
                {
                    FavoritesManager.getInstance().removedFromFavorites(wallpaperId);
                    Toast.makeText(getActivity(), R.string.toast_removed_from_favorites, Toast.LENGTH_SHORT).show();
                    mBtnLike.setImageResource(R.drawable.ic_favorite_add);
                }
            }
        }
    };

    private View.OnClickListener mOnRateClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (v == mBtnRateUp)
            {
                // rate returns two flags. If either is true, the pressed button's number rises by
                // one; if the first is true, the other button's number also drops by one. For
                // example, up "12", down "5" and a result of {true, false} give "13" and "4".
                boolean[] rateResult = RatesManager.getInstance().rate(mWallpaper.mId, true);
                if (rateResult[0] || rateResult[1]) updateValue(mBtnRateUp, 1);
                if (rateResult[0]) updateValue(mBtnRateDown, -1);
            } else
            {
                boolean[] rateResult = RatesManager.getInstance().rate(mWallpaper.mId, false);
                if (rateResult[0] || rateResult[1]) updateValue(mBtnRateDown, 1);
                if (rateResult[0]) updateValue(mBtnRateUp, -1);
            }
            // configureRate rewrites both button texts from mWallpaper.mUp and mDown plus the
            // recorded vote state, so the numbers shown after a click come from that
            // recomputation.
            configureRate();
        }

        // Parses the button's text as an integer and adds the delta. Text that is not a number
        // throws, the exception is swallowed, and the text stays as it was.
        private void updateValue(Button tv, int valueToChanged)
        {
            try
            {
                final int value = Integer.parseInt(tv.getText().toString().trim());
                tv.setText(String.valueOf(value + valueToChanged));
            } catch (Exception exc)
            {

            }
        }
    };


    /**
     * With a null wallpaper no arguments are set, so onCreate leaves mWallpaper null.
     */
    public static Fragment newInstance(Wallpaper wallpaper)
    {
        SingleWallpaperFragmentRecycle fragment = new SingleWallpaperFragmentRecycle();
        if (wallpaper != null)
        {
            final Bundle extras = new Bundle();
            extras.putParcelable(ARGS_WALLPAPER, wallpaper);
            fragment.setArguments(extras);
        }
        return fragment;
    }


    /**
     * Only the set-as flag and the rotation are saved; the wallpaper comes back from the fragment
     * arguments.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_RUN_SET_AS_ON_FINISH, mRunSetAsOnFinish);
        outState.putInt(STATE_ROTATE, mRotate);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_single_wallpaper, container, false);
        linkViews(view);
        return view;
    }


    /**
     * Binds every control in the inflated layout to its listener. Share and set-as forward to
     * private handlers.
     */
    private void linkViews(View view)
    {
        mRecycleImageView = (RecycledImageView) view.findViewById(R.id.imgView);

        // Only a double tap acts; it opens fullscreen or, if the file is missing, downloads it
        // first. A single tap does nothing.
        mRecycleImageView.setOnClickListener(new DoubleClickListener()
        {
            public void onSingleClick(View v)
            {
            }

            @Override
            public void onDoubleClick(View v)
            {
                tryDisplayFullScreen();
            }
        });
        mViewLoading = view.findViewById(R.id.viewLoading);
        mBtnLike = (ImageView) view.findViewById(R.id.btnLike);
        mBtnLike.setOnClickListener(mOnFavoriteClickListener);
        mBtnRateDown = (Button) view.findViewById(R.id.btnRateDown);
        mBtnRateUp = (Button) view.findViewById(R.id.btnRateUp);
        mBtnRateUp.setOnClickListener(mOnRateClickListener);
        mBtnRateDown.setOnClickListener(mOnRateClickListener);
        view.findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onShareClick();
            }
        });
        view.findViewById(R.id.btnSetAs).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onSetAsClick();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Enables the rotate menu that onCreateOptionsMenu inflates.
        setHasOptionsMenu(true);
        Bundle extras = getArguments();
        if (extras != null)
            mWallpaper = extras.getParcelable(ARGS_WALLPAPER);

        // On first creation mRotate stays 0 and the set-as flag stays false.
        if (savedInstanceState != null)
        {
            mRunSetAsOnFinish = savedInstanceState.getBoolean(STATE_RUN_SET_AS_ON_FINISH, false);
            mRotate = savedInstanceState.getInt(STATE_ROTATE, 0);
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.menu_rotate, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean returnSupertValue;
        boolean wasRotationChanged = false;
        // Each rotate item moves the angle 90 degrees. Example: at 0, left gives -90, which wraps
        // to 270; at 270, right gives 360, which resets to 0.
        if (item.getItemId() == R.id.action_rotate_left)
        {
            mRotate -= 90;
            wasRotationChanged = true;
        }
        if (item.getItemId() == R.id.action_rotate_right)
        {
            mRotate += 90;
            wasRotationChanged = true;
        }

        if (wasRotationChanged)
        {
            if (mRotate < 0) mRotate += 360;
            if (mRotate >= 360) mRotate = 0;
            // Rotate items are consumed here; any other item goes to the superclass.
            returnSupertValue = true;
            // Reloads the preview so the transform and cache id pick up the new angle.
            configureImage();
        } else
        {
            returnSupertValue = super.onOptionsItemSelected(item);
        }
        return returnSupertValue;
    }

    /**
     * Refreshes favorite and rating state on every resume, so changes made elsewhere show when the
     * user returns.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        configureFavorites();
        configureRate();
    }

    private void configureFavorites()
    {
        if (mWallpaper != null)
        {
            if (FavoritesManager.getInstance().isFavorite(mWallpaper.mId))
            {
                mBtnLike.setImageResource(R.drawable.ic_favorite_removed);
            } else
            {
                mBtnLike.setImageResource(R.drawable.ic_favorite_add);
            }
        }
    }

    /**
     * Chooses rated or unrated icons for the two buttons from the stored vote state. Each count
     * shows the wallpaper's number plus one when the local vote is in that direction.
     */
    private void configureRate()
    {
        final Drawable dDownNoRate = getResources().getDrawable(R.drawable.ic_rate_down_no_rate);
        final Drawable dDownRated = getResources().getDrawable(R.drawable.ic_rate_down_rated);
        final Drawable dUpNoRate = getResources().getDrawable(R.drawable.ic_rate_up_no_rate);
        final Drawable dUpRated = getResources().getDrawable(R.drawable.ic_rate_up_rated);

        final RatesManager.ERateStates state = RatesManager.getInstance().wasRated(mWallpaper.mId);
        switch (state)
        {
            case None:
                mBtnRateUp.setCompoundDrawablesWithIntrinsicBounds(null, dUpNoRate, null, null);
                mBtnRateDown.setCompoundDrawablesWithIntrinsicBounds(null, dDownNoRate, null, null);
                break;
            case Up:
                mBtnRateUp.setCompoundDrawablesWithIntrinsicBounds(null, dUpRated, null, null);
                mBtnRateDown.setCompoundDrawablesWithIntrinsicBounds(null, dDownNoRate, null, null);
                break;
            case Down:
                mBtnRateUp.setCompoundDrawablesWithIntrinsicBounds(null, dUpNoRate, null, null);
                mBtnRateDown.setCompoundDrawablesWithIntrinsicBounds(null, dDownRated, null, null);
                break;
        }
        // A None state adds nothing to either count. Example: mUp 10, mDown 3 and state Up show
        // "11" and "3".
        int plus = 0;
        int minus = 0;
        switch (state)
        {
            case Up:
                plus++;
                break;
            case Down:
                minus++;
                break;
        }
        mBtnRateUp.setText(String.valueOf(mWallpaper.mUp + plus));
        mBtnRateDown.setText(String.valueOf(mWallpaper.mDown + minus));
    }


    /**
     * The image is configured here because the transformation and mensure both need getActivity.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        configureImage();
    }

    private void configureImage()
    {
        // The preview URL depends on the wallpaper id and the device screen inch; the rotation is
        // applied afterwards by the transform.
        String url = StaticValues.getWallpaperUrlInch(mWallpaper.mId, ApplicationBase.getScreenInch());

        if (mViewLoading!=null)
            mViewLoading.setVisibility(View.VISIBLE);
        // The full display width and height are passed to Glide's override as the target size.
        Point point = mensure();

        Glide.with(this).load(url).transform(
                new BitmapTransformation(getActivity())
                {
                    @Override
                    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight)
                    {
                        Bitmap result = toTransform;
                        try
                        {
                            // Angle 0 returns the decoded bitmap unchanged. Otherwise a rotated,
                            // filtered copy is made. If that throws, the error is logged and the
                            // unrotated bitmap is returned.
                            if (mRotate != 0)
                            {
                                final Matrix matrix = new Matrix();
                                matrix.setRotate(mRotate);
                                result = Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform
                                        .getHeight(), matrix, true);
                            }
                        } catch (Exception e)
                        {
                            String TAG = "GlideTag";
                            if (Log.isLoggable(TAG, Log.ERROR))
                            {
                                Log.e(TAG, "Exception when trying to orient image", e);
                            }
                        }

                        return result;
                    }

                    // Glide uses this id to tell transformations apart in its cache. Appending the
                    // angle (for example url plus "90") keeps a result for one rotation from being
                    // reused for another.
                    @Override
                    public String getId()
                    {
                        return url + mRotate;
                    }
                }
        )
                .override(point.x, point.y)
                .listener(new RequestListener<String, GlideDrawable>()
                {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean
                            isFirstResource)
                    {
                        hideProgress();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable>
                            target, boolean isFromMemoryCache, boolean isFirstResource)
                    {
                        hideProgress();
                        return false;
                    }
                })
                .into(mRecycleImageView);
    }

    /**
     * Hides the loading view 500 ms later on a Handler bound to the calling thread's looper. The
     * null check covers onDestroy having cleared the view before the delay runs.
     */
    public void hideProgress()
    {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (mViewLoading!=null)
                    mViewLoading.setVisibility(View.GONE);
            }
        },500);
    }


    /**
     * Returns the default display's size in pixels. From API 13 it uses getSize; older versions
     * use the deprecated getWidth and getHeight.
     */
    @SuppressWarnings("deprecation")
    public Point mensure()
    {
        Point result = new Point();
        Point size = new Point();
        WindowManager w = getActivity().getWindowManager();

        if (Build.VERSION.SDK_INT >= 13)
        {
            w.getDefaultDisplay().getSize(size);
            result.set(size.x, size.y);
        } else
        {
            Display d = w.getDefaultDisplay();
            result.set(d.getWidth(), d.getHeight());
        }
        return result;
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Downloads still running end with the fragment, and their dialogs close with it.
        if (downlaodTask != null)
            downlaodTask.cancel(true);
        if (mPrepareDialog != null)
            mPrepareDialog.dismiss();
        if (mShareManager != null)
            mShareManager.cancelDownload();
        // Clears the view and wallpaper references so the destroyed fragment keeps no hold on
        // them. The null checks in hideProgress and the Glide listener depend on mViewLoading
        // being cleared here.
        mRecycleImageView = null;
        StaticValues.getWallpaperUrlInch(mWallpaper.mId, ApplicationBase.getScreenInch());
        mWallpaper = null;
        mBtnLike = null;
        mBtnRateDown = null;
        mBtnRateUp = null;
        mViewLoading = null;
        // Requests a garbage collection; the runtime treats this only as a hint.
        Runtime.getRuntime().gc();
    }

    /**
     * When the file exists, it is applied and RatesManager is told about it. Otherwise the flag is
     * raised and a download starts; the finish callback calls this method again and then finds the
     * file.
     */
    private void onSetAsClick()
    {
        if (mWallpaper != null)
        {
            File wallpaperFile = new FileManager().getDownloadedWallpaperFile(mWallpaper.mId, mRotate);
            if (wallpaperFile != null && wallpaperFile.exists())
            {
                new WallpaperHelper(getActivity()).setFileAsWallpaper(wallpaperFile);
                RatesManager.getInstance().atSetAsWallpaper(mWallpaper.mId);
            } else
            {
                mRunSetAsOnFinish = true;
                tryDownloadWallpaper();
            }
        }
    }

    /**
     * A new ShareManager replaces the previous one on each click, so only the latest share can be
     * canceled in onDestroy.
     */
    private void onShareClick()
    {
        mShareManager = new ShareManager();
        mShareManager.sharePicture(getActivity(), mWallpaper.mId);
    }

    private void tryDownloadWallpaper()
    {
        // With the BEFORE setting, a fullscreen ad runs first. Success and failure both go on to
        // the download, so a failed ad never blocks it.
        if (StaticValues.getDownloadAdsState() == EAdsHelperWhenShow.BEFORE)
        {
            ShowFullscreenAdsAction showAdsAction = new ShowFullscreenAdsAction(getActivity(), new Callback<Void,
                    Void>()
            {
                @Override
                public void onSuccess(Void success)
                {
                    onDownloadClick();
                }

                @Override
                public void onFailure(Void failure)
                {
                    onDownloadClick();
                }
            });
            showAdsAction.execute(true);
        } else
        {
            onDownloadClick();
        }
    }

    /**
     * Offline shows the activity's no-internet message. If the file already exists, only a toast
     * appears and no pending action runs. Otherwise a DownloadTask fetches the maximum-size image
     * for this id and rotation.
     */
    private void onDownloadClick()
    {
        if (mWallpaper != null)
        {
            if (ApplicationBase.isOnline() == false)
            {
                ((BaseActivity) getActivity()).showNoInternetMessage();
            } else
            {
                String url = StaticValues.getWallpaperMAX(mWallpaper.mId, mRotate);
                // This is the same lookup that set-as and fullscreen use, so a finished download
                // satisfies their exists check.
                File wallpaperFile = new FileManager().getDownloadedWallpaperFile(mWallpaper.mId, mRotate);
                if (wallpaperFile != null && wallpaperFile.exists())
                {
                    Toast.makeText(getActivity(), R.string.toast_wallpeper_exists, Toast
                            .LENGTH_SHORT).show();
                } else
                {
                    if (mDownloadingInProgress == false)
                    {
                        DownloadTask.DownloadInfo info = new DownloadTask.DownloadInfo(wallpaperFile, url);
                        downlaodTask = new DownloadTask(getActivity(), new DownloadTask.IDownloadCallback()
                        {
                            // Per-download state kept on the callback. wasCanceled, like a
                            // fragment that is no longer added, makes onDownloadImageFinish skip
                            // the follow-up actions and the failure toast.
                            public boolean wasCanceled;
                            public ProgressDialog dialog;

                            @Override
                            public void onDownloadImageStart()
                            {

                                mDownloadingInProgress = true;
                                // The dialog is built once per callback object. mPrepareDialog
                                // points to it so onDestroy can dismiss it.
                                if (dialog == null)
                                {
                                    dialog = new ProgressDialog(getActivity());
                                    dialog.setMessage(getString(R.string.dialog_file_download) + " " +
                                            mWallpaper.mXY);
                                    dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                    dialog.setIndeterminate(false);
                                    // The back key cannot dismiss the dialog; only the Cancel
                                    // button or the fragment's destroy ends it.
                                    dialog.setCancelable(false);
                                    dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.btn_cancel), new DialogInterface
                                            .OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface d, int which)
                                        {
                                            // Marks the callback as canceled, closes the dialog
                                            // and cancels the task with interruption allowed. The
                                            // pending flags are left untouched.
                                            mDownloadingInProgress = false;
                                            wasCanceled = true;
                                            dialog.dismiss();
                                            dialog = null;
                                            downlaodTask.cancel(true);
                                        }
                                    });
                                    dialog.show();
                                    mPrepareDialog = dialog;
                                }
                            }

                            @Override
                            public void onDownloadImageProgress(int progress)
                            {
                                // Progress values are passed straight to the dialog. Updates after
                                // Cancel are ignored because dialog is then null.
                                if (dialog != null)
                                    dialog.setProgress(progress);
                            }

                            @Override
                            public void onDownloadImageFinish(DownloadTask.DownloadInfo downloadInfo, boolean success)
                            {
                                // The in-progress flag is reset even when the download was
                                // canceled or the fragment is gone, so a later click can start
                                // again.
                                mDownloadingInProgress = false;
                                if (!wasCanceled && isAdded())
                                {
                                    if (dialog != null)
                                    {
                                        dialog.dismiss();
                                        dialog = null;
                                    }
                                    // Fullscreen wins over set-as. Example: both flags set and
                                    // success, so the preview opens and the set-as request is
                                    // dropped when both flags are cleared below.
                                    if (success && mShowFullscreenAfterDownload)
                                    {
                                        tryDisplayFullScreen();
                                    } else
                                    {
                                        if (success && mRunSetAsOnFinish)
                                            onSetAsClick();
                                    }
                                    if (!success)
                                    {
                                        Toast.makeText(getActivity(), R.string.toast_cant_download_image, Toast
                                                .LENGTH_SHORT).show();
                                    }
                                    // Both flags are cleared only in this branch. After a cancel
                                    // or a detached finish they stay set, and the set-as flag is
                                    // also saved into instance state.
                                    mRunSetAsOnFinish = false;
                                    mShowFullscreenAfterDownload = false;
                                }
                            }
                        });
                        downlaodTask.execute(info);
                    }

                }
            }

        }
    }

    /**
     * An existing file opens FullscreenPreviewActivity with the wallpaper and rotation. Otherwise
     * the fullscreen flag is raised and onDownloadClick is called directly, which skips the ad
     * step in tryDownloadWallpaper.
     */
    private void tryDisplayFullScreen()
    {
        File wallpaperFile = new FileManager().getDownloadedWallpaperFile(mWallpaper.mId, mRotate);
        if (wallpaperFile != null && wallpaperFile.exists())
        {
            Intent intent = new Intent(getActivity(), FullscreenPreviewActivity.class);
            intent.putExtras(FullscreenPreviewActivity.prepareExtras(mWallpaper, mRotate));
            startActivity(intent);
        } else
        {
            mShowFullscreenAfterDownload = true;
            onDownloadClick();
        }
    }

}
