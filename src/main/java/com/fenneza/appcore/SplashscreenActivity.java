/*
 * Shows a moving splash image and a spinning indicator while startup data loads, then opens the
 * main screen and closes itself. With a positive app category id, it fetches the server config,
 * stores it, pings the servers, stores the chosen address and then schedules the main screen.
 * Otherwise it loads the categories and schedules the main screen five seconds after that load
 * ends. Every path posts the same runnable on one handler, and onDestroy removes it.
 */
package com.fenneza.appcore;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;
import com.fenneza.appcore.controls.TouchImageView;
import com.fenneza.appcore.util.BaseActivity;
import com.fenneza.core.ParamAction;
import com.fenneza.core.ServerConfigAction;
import com.fenneza.core.ServersPingAction;
import com.fenneza.core.StaticValues;
import com.fenneza.core.interfaces.IContentLoaderCallback;
import com.fenneza.core.logic.ActionWrapper;
import com.fenneza.core.logic.CallbackWrapper;
import com.fenneza.core.managers.CategoriesManager;
import com.fenneza.core.models.Category;
import com.fenneza.core.models.response.ServerResponse;
import com.fenneza.core.ping.ServerAddressesExtractor;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class SplashscreenActivity extends BaseActivity {
    private TouchImageView imageSplash;
    // Posts the start of the main screen, so onDestroy can drop it when the user leaves first.
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);

        ApplicationBase.tracker().send(new HitBuilders.EventBuilder()
                .setCategory(getResources().getString(R.string.app_name))
                .setAction("SplashscreenActivity")
                .build());

        ImageView imgWaiting = (ImageView) findViewById(R.id.imgWaiting);
        Animation rotation = AnimationUtils.loadAnimation(this, R.anim.rotate_animation);
        // Repeats the rotation forever; it stops only when the activity goes away.
        rotation.setRepeatCount(Animation.INFINITE);
        imgWaiting.setAnimation(rotation);

        imageSplash = (TouchImageView) findViewById(R.id.imageSplash);
        imageSplash.animateLeftRigth(1.5f);

        int[] screenSizeInPx = ApplicationBase.getScreenSizeInPx();
        // On a 1080 by 1920 screen this is 1920, and the transform below receives twice that,
        // 3840.
        final int maxSize = Math.max(screenSizeInPx[0], screenSizeInPx[1]);
        RequestCreator loader = Picasso.with(this).load(R.drawable.ic_wstep);

        loader.stableKey("splashImage");
        // The splash bitmap is neither read from nor stored in Picasso's memory cache, so every
        // launch decodes it again and the cache keeps no copy afterwards.
        loader.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);


        loader.transform(new Transformation() {
            @Override
            public Bitmap transform(final Bitmap source) {
                int targetWidth = source.getWidth();
                int targetHeight = source.getHeight();
                int[] sizes = calculateSize(targetWidth, targetHeight, maxSize * 2);
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(source, sizes[0], sizes[1], false);
                // createScaledBitmap can return the source itself when the size does not change,
                // and recycling it then would destroy the bitmap being returned. Otherwise Picasso
                // expects the transform to recycle the source.
                if (!scaledBitmap.equals(source)) {
                    source.recycle();
                }
                return scaledBitmap;
            }

            // Shrinks the longer side to the limit and scales the other side by the image's ratio.
            // Images within the limit keep their size. A limit above 4096 becomes 4095. With a
            // limit of 3840, a 6000 by 3000 image gives a ratio of 0.5 and a result of 3840 by
            // 1920. A 1000 by 500 image stays 1000 by 500. The int cast truncates fractions.
            private int[] calculateSize(int targetWidth, int targetHeight, int maxSize) {
                int[] result = new int[2];
                if (maxSize > 4096) {
                    maxSize = 4095;
                }
                if (targetWidth == targetHeight) {
                    result[0] = targetWidth > maxSize ? maxSize : targetWidth;
                    result[1] = targetHeight > maxSize ? maxSize : targetHeight;
                } else if (targetWidth > targetHeight) {
                    double normalized = (double) targetHeight / targetWidth;
                    result[0] = targetWidth > maxSize ? maxSize : targetWidth;
                    result[1] = (int) (result[0] * normalized);
                } else {
                    double normalized = (double) targetWidth / targetHeight;
                    result[1] = targetHeight > maxSize ? maxSize : targetHeight;
                    result[0] = (int) (result[1] * normalized);
                }
                return result;
            }

            @Override
            public String key() {
                return "";
            }
        });

        loader.into(imageSplash);

        // A positive category id takes the server ping path; 0 or below loads the categories
        // first.
        if (StaticValues.AppCategoryId > 0) {
            runPingTask();
        } else {
            CategoriesManager manager = CategoriesManager.getInstance();
            manager.getCategories(new IContentLoaderCallback<List<Category>>() {
                @Override
                public void onStartLoading() {

                }

                @Override
                public void onLoadEnded(final boolean success, final List<Category> content) {
                    // The success flag and the content are ignored, so the main screen opens five
                    // seconds after loading ends whether or not the load succeeded.
                    handler.postDelayed(runnable, TimeUnit.SECONDS.toMillis(5));
                }
            });
        }

    }

    /**
     * Runs ServerConfigAction. On one path of its callback the config is stored and
     * ServersPingAction runs on the addresses that ServerAddressesExtractor takes from the
     * response. The other path goes straight to runMainActivity. Both ping outcomes call
     * onPingSuccess, so a failed ping also stores whatever address it reports and opens the main
     * screen.
     */
    private void runPingTask() {
        new ServerConfigAction(
                CallbackWrapper.wrapCallback(
                        ActionWrapper.wrapMultipleAction(
                                setServerConfig(),
                                ActionWrapper.wrapAction(
                                        new ServersPingAction(
                                                CallbackWrapper.wrapCallback(
                                                        onPingSuccess(),
                                                        // co zrobic jezeli potwierdzono niepowodzenie
                                                        onPingSuccess())),
                                        new ServerAddressesExtractor())),
                        runMainActivity())).execute(null);
    }

    /**
     * Zapisuje konfiguracje serwera pobrana z odpowiedzi.
     */
    private ParamAction<ServerResponse> setServerConfig() {
        return new ParamAction<ServerResponse>() {
            @Override
            public void execute(final ServerResponse param) {
                // Stored before the ping action runs, because both are wrapped together in the
                // same multiple action.
                StaticValues.setServerConfig(param);
            }
        };
    }

    /**
     * Po pobraneu danych serwera, zapisuejmy do tmp adres serwera o najlepszym adresie
     */
    private ParamAction<String> onPingSuccess() {
        return new ParamAction<String>() {
            @Override
            public void execute(final String param) {
                StaticValues.setServerAddress(param);
                Toast.makeText(SplashscreenActivity.this, "Wybrany serwer: " + param, Toast.LENGTH_SHORT).show();
                // Builds a new ParamAction and runs it at once, which posts the shared runnable.
                runMainActivity().execute(null);
            }
        };
    }

    private ParamAction<Object> runMainActivity() {
        return new ParamAction<Object>() {
            @Override
            public void execute(final Object param) {
                // The handler runs on the main thread's Looper. The 10 ms delay lets the current
                // callback return first.
                handler.postDelayed(runnable, TimeUnit.MILLISECONDS.toMillis(10));
            }
        };
    }

    /**
     * Every path posts this one instance, so the single removeCallbacks in onDestroy cancels any
     * pending start.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Intent mainIntent = ApplicationBase.getMainIntent(SplashscreenActivity.this);
            startActivity(mainIntent);
            // Finishing the splash screen keeps back presses on the main screen from returning to
            // it.
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a start that is still pending, so leaving during the delay does not open the main
        // screen afterwards.
        handler.removeCallbacks(runnable);
        // Clearing the bitmap and the field releases the splash image before the collection hint
        // below.
        imageSplash.setImageBitmap(null);
        imageSplash = null;
        Runtime.getRuntime().gc();
    }
}
