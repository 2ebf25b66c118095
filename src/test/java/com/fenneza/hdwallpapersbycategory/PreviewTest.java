/*
 * Tests the single-wallpaper preview screens: loading and rotating the image, the favourites
 * heart, voting, sharing, set-as downloads, closing with work in progress, failed downloads, the
 * double-tap fullscreen view, interstitial pacing and keeping the page across recreation. open()
 * builds NewMultipleWallpaperActivity from wallpapers made by list() and keeps the controller, so
 * tests can drive its lifecycle. page() fetches the fragment at the pager's current item. Ad
 * behaviour is switched with TestHost.config before the action it governs. Interstitials are
 * counted from log lines, and downloaded files are found by id and angle under external storage.
 */
package com.fenneza.hdwallpapersbycategory;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.ImageView;

import com.fenneza.appcore.FullscreenPreviewActivity;
import com.fenneza.appcore.MultipleWallpapersActivity;
import com.fenneza.appcore.NewMultipleWallpaperActivity;
import com.fenneza.appcore.fragments.SingleWallpaperFragmentRecycle;
import com.fenneza.appcore.managers.FavoritesManager;
import com.fenneza.core.models.Wallpaper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 360 dp at xxhdpi, which is three times density, gives 1080 px of width. That is the width the
 * preview asks for in img_big_<id>,1080.jpg.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PreviewTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Controller of the activity made by the last open(). It stays null until open() runs.
     */
    private ActivityController<NewMultipleWallpaperActivity> controller;

    @Before
    public void setUp() throws Exception {
        TestHost.start();
    }

    /**
     * Every wallpaper gets mUp 10 and mDown 4. The rating test relies on these, expecting "10" at
     * first and "5" after a down vote.
     */
    private static ArrayList<Wallpaper> list(int... ids) {
        ArrayList<Wallpaper> list = new ArrayList<>();
        for (int id : ids) {
            Wallpaper wallpaper = new Wallpaper();
            wallpaper.mId = id;
            wallpaper.mUp = 10;
            wallpaper.mDown = 4;
            wallpaper.mXY = "1920x1080";
            list.add(wallpaper);
        }
        return list;
    }

    /**
     * The first id becomes the current wallpaper and all ids become the pager's list, so at least
     * one id is required. setup() runs create, start and resume, and the idle lets the first page
     * settle.
     */
    private NewMultipleWallpaperActivity open(int... ids) {
        ArrayList<Wallpaper> list = list(ids);
        Intent intent = new Intent(app, NewMultipleWallpaperActivity.class)
                .putExtras(NewMultipleWallpaperActivity.prepareExtras(list.get(0), list));
        controller = Robolectric.buildActivity(NewMultipleWallpaperActivity.class, intent).setup();
        TestHost.idle(100);
        return controller.get();
    }

    private static SingleWallpaperFragmentRecycle page(FragmentActivity activity) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        // Reaches the fragment at the current item through the adapter. The cast assumes the pager
        // holds SingleWallpaperFragmentRecycle pages.
        return (SingleWallpaperFragmentRecycle) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    }

    /**
     * Counts log lines starting with the interstitial manager's message. Tests only compare the
     * counts before and after an action, so earlier lines do no harm.
     */
    private static int interstitials() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            count += item.msg.startsWith("Using InterstitialAdManager") ? 1 : 0;
        }
        return count;
    }

    /**
     * For example, id 1205 at angle 0 gives .4KWallpapers/1205_0.jpg under external storage.
     */
    private static File downloaded(int id, int angle) {
        return new File(android.os.Environment.getExternalStorageDirectory(), ".4KWallpapers/" + id + "_" + angle + ".jpg");
    }

    @Test
    public void previewLoadsTheScreenWidthImageAndRotates() throws Exception {
        NewMultipleWallpaperActivity activity = open(1208, 1202);
        SingleWallpaperFragmentRecycle page = page(activity);
        ImageView image = page.getView().findViewById(R.id.imgView);
        // The image loads asynchronously, so the test waits for a drawable.
        assertTrue(TestHost.waitFor(() -> image.getDrawable() != null));
        // Exactly one request is made, for the screen-width version of the image.
        assertEquals(1, TestHost.count("/android/img_big_1208,1080.jpg"));
        assertTrue(image.getDrawable().getIntrinsicWidth() > image.getDrawable().getIntrinsicHeight());

        // Rotation wraps both ways. Right from 0 gives 90, left gives 0, left again wraps to 270
        // and not -90, and right from 270 wraps to 0 and not 360.
        int[] expected = {90, 0, 270, 0};
        int[] items = {R.id.action_rotate_right, R.id.action_rotate_left, R.id.action_rotate_left, R.id.action_rotate_right};
        for (int i = 0; i < items.length; i++) {
            Drawable before = image.getDrawable();
            assertTrue(page.onOptionsItemSelected(new RoboMenuItem(items[i])));
            Bundle state = new Bundle();
            // The saved "state_rotate" must hold the angle after each step, so rotation survives
            // recreation.
            page.onSaveInstanceState(state);
            assertEquals(expected[i], state.getInt("state_rotate"));
            // Each rotation loads a new drawable, so the test waits until it differs from the
            // previous one.
            assertTrue(TestHost.waitFor(() -> image.getDrawable() != null && image.getDrawable() != before));
            Drawable shown = image.getDrawable();
            // At 90 or 270 the image must be taller than wide, and at 0 wider than tall. For
            // example, 90 % 180 is 90, which is not 0, so portrait is expected.
            assertEquals(expected[i] % 180 != 0, shown.getIntrinsicWidth() < shown.getIntrinsicHeight());
        }
    }

    @Test
    public void heartAddsAndRemovesTheFavourite() throws Exception {
        NewMultipleWallpaperActivity activity = open(1207);
        ImageView heart = page(activity).getView().findViewById(R.id.btnLike);
        int votes = TestHost.count("id=1207&");
        // The first click stores the favourite, shows the added toast and switches the heart to
        // ic_favorite_removed.
        heart.performClick();
        assertTrue(FavoritesManager.getInstance().isFavorite(1207));
        assertEquals(app.getString(R.string.toast_added_to_favorites), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_favorite_removed, shadowOf(heart.getDrawable()).getCreatedFromResId());
        // Adding sends one request for this id, carrying lubi=tak.
        assertTrue(TestHost.waitFor(() -> TestHost.count("id=1207&") == votes + 1 && TestHost.count("lubi=tak") > 0));
        // The second click removes the favourite, switches back to ic_favorite_add and sends a
        // request carrying lubi=nie.
        heart.performClick();
        assertFalse(FavoritesManager.getInstance().isFavorite(1207));
        assertEquals(R.drawable.ic_favorite_add, shadowOf(heart.getDrawable()).getCreatedFromResId());
        assertTrue(TestHost.waitFor(() -> TestHost.count("id=1207&") == votes + 2 && TestHost.count("lubi=nie") > 0));
    }

    @Test
    public void rateInThePreviewCountsSwitchesAndIgnoresTheSameVote() throws Exception {
        NewMultipleWallpaperActivity activity = open(1202);
        Button up = page(activity).getView().findViewById(R.id.btnRateUp);
        Button down = page(activity).getView().findViewById(R.id.btnRateDown);
        assertEquals("10", up.getText().toString());
        int votes = TestHost.count("id=1202&");
        // From the list's 10 up and 4 down, an up vote shows 11 and sends one request carrying
        // kciuk=gora.
        up.performClick();
        assertEquals("11", up.getText().toString());
        assertTrue(TestHost.waitFor(() -> TestHost.count("kciuk=gora") > 0 && TestHost.count("id=1202&") == votes + 1));
        // The first down press moves the vote, giving 10 up and 5 down. The second press is the
        // same vote and is ignored.
        down.performClick();
        down.performClick();
        assertEquals("10", up.getText().toString());
        assertEquals("5", down.getText().toString());
        assertTrue(TestHost.waitFor(() -> TestHost.count("id=1202&") == votes + 2));
        // Leaves room for a late third request, so the equality proves only two were sent.
        TestHost.idle(300);
        assertEquals(votes + 2, TestHost.count("id=1202&"));
    }

    @Test
    public void shareDownloadsTheShareImageAndOffersIt() throws Exception {
        NewMultipleWallpaperActivity activity = open(1204);
        page(activity).getView().findViewById(R.id.btnShare).performClick();
        // A one-element array lets the polling lambda store the started intent, which a local
        // variable could not.
        Intent[] chooser = new Intent[1];
        assertTrue(TestHost.waitFor(() -> (chooser[0] = shadowOf(activity).getNextStartedActivity()) != null));
        assertEquals(1, TestHost.count("/android/img_share_1204.jpg"));
        // The started intent is a chooser that wraps the ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream points to a downloaded, non-empty share_<id>.jpg.
        assertTrue(new File(stream.getPath()).getName().equals("share_1204.jpg") && new File(stream.getPath()).length() > 0);
        // The text is the app name, the store link and "search: " with the wallpaper id.
        assertEquals(app.getString(R.string.app_name)
                        + " https://play.google.com/store/apps/details?id=com.fenneza.hdwallpapersbycategory search: 1204",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void setAsDownloadsOnceStartsTheSetAsScreenAndShowsTheAfterAd() throws Exception {
        TestHost.config("reklama_full_pobierz", "brak");
        NewMultipleWallpaperActivity activity = open(1205);
        int votes = TestHost.count("id=1205&");
        page(activity).getView().findViewById(R.id.btnSetAs).performClick();
        page(activity).getView().findViewById(R.id.btnSetAs).performClick();
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        assertTrue(TestHost.waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivityForResult()) != null));
        assertEquals(12311, started[0].requestCode);
        Intent attach = started[0].intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The attach intent points at the file under external storage for angle 0.
        assertEquals(Uri.fromFile(downloaded(1205, 0)), attach.getData());
        assertTrue(downloaded(1205, 0).length() > 0);
        assertEquals(1, TestHost.count("/zdjecia/4k/1205.jpg"));
        // A finished download is also reported once for this id, with pobrana=tak.
        assertTrue(TestHost.waitFor(() -> TestHost.count("id=1205&") == votes + 1 && TestHost.count("pobrana=tak") > 0));

        // The config is changed only after the download, so the single interstitial that follows
        // shows the setting is read when the result arrives.
        TestHost.config("reklama_full_pobierz", "po");
        int ads = interstitials();
        shadowOf(activity).receiveResult(started[0].intent, Activity.RESULT_OK, null);
        assertEquals(ads + 1, interstitials());
        ProgressDialog prepare = (ProgressDialog) ShadowDialog.getLatestDialog();
        // A prepare dialog opens after the result and must close again by itself.
        assertEquals(app.getString(R.string.dialog_message_prepare), shadowOf(prepare).getMessage().toString());
        assertTrue(TestHost.waitFor(() -> !prepare.isShowing()));
    }

    @Test
    public void closingThePreviewCancelsItsDownloadsAndTheirDialogs() throws Exception {
        TestHost.config("reklama_full_pobierz", "brak");
        NewMultipleWallpaperActivity activity = open(1201);
        page(activity).getView().findViewById(R.id.btnShare).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        ImageView image = page(activity).getView().findViewById(R.id.imgView);
        // Two clicks on the image count as a double tap and start a download with its own dialog.
        image.performClick();
        image.performClick();
        Dialog download = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing() && download.isShowing() && share != download);
        // Destroying the activity must dismiss both open dialogs.
        controller.pause().stop().destroy();
        assertFalse(share.isShowing() || download.isShowing());
        // After a long idle, no late result may start another screen.
        TestHost.idle(1000);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void failedDownloadShowsItsToastAndLeavesNoFile() throws Exception {
        TestHost.config("reklama_full_pobierz", "brak");
        // An id for which this test expects the download to fail.
        NewMultipleWallpaperActivity activity = open(9999);
        page(activity).getView().findViewById(R.id.btnSetAs).performClick();
        assertTrue(TestHost.waitFor(() -> app.getString(R.string.toast_cant_download_image).equals(ShadowToast.getTextOfLatestToast())));
        // The failure leaves no file behind, and no set-as screen is started.
        assertFalse(downloaded(9999, 0).exists());
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void doubleTapDownloadsThenOpensTheFullscreenPreview() throws Exception {
        TestHost.config("reklama_full_pobierz", "brak");
        NewMultipleWallpaperActivity activity = open(1206);
        ImageView image = page(activity).getView().findViewById(R.id.imgView);
        image.performClick();
        image.performClick();
        Intent[] started = new Intent[1];
        assertTrue(TestHost.waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null));
        assertEquals(FullscreenPreviewActivity.class.getName(), started[0].getComponent().getClassName());
        assertTrue(downloaded(1206, 0).exists());
        assertEquals(1206, ((Wallpaper) started[0].getParcelableExtra("args_wallpaper")).mId);
        // Defaults to -1 so that a missing extra cannot pass as angle 0.
        assertEquals(0, started[0].getIntExtra("args_angle", -1));
        FullscreenPreviewActivity full = Robolectric.buildActivity(FullscreenPreviewActivity.class, started[0]).setup().get();
        assertNull(full.getSupportActionBar());
        BitmapFactory.Options file = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile reads only the file's width and height into
        // outWidth and outHeight.
        file.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(downloaded(1206, 0).getPath(), file);
        ImageView shown = full.findViewById(R.id.imageView);
        // The fullscreen drawable must match the file's full size in both directions.
        assertTrue(TestHost.waitFor(() -> shown.getDrawable() != null && shown.getDrawable().getIntrinsicWidth() == file.outWidth
                && shown.getDrawable().getIntrinsicHeight() == file.outHeight));
    }

    @Test
    public void interstitialEveryNPages() throws Exception {
        // With an interval of 2, every second page change shows an interstitial. Moves 1, 2, 3, 2
        // give totals 0, 1, 1, 2. Going back to page 2 counts as a change, and the opening page
        // does not.
        TestHost.config("reklama_full_podglad_co", "2");
        NewMultipleWallpaperActivity activity = open(1201, 1202, 1203, 1204);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        int ads = interstitials();
        int[] pages = {1, 2, 3, 2};
        int[] expected = {0, 1, 1, 2};
        for (int i = 0; i < pages.length; i++) {
            pager.setCurrentItem(pages[i], false);
            assertEquals(ads + expected[i], interstitials());
        }
    }

    @Test
    public void downloadWaitsForTheAdBeforeIt() throws Exception {
        TestHost.config("reklama_full_pobierz", "przed");
        NewMultipleWallpaperActivity activity = open(1203);
        int ads = interstitials();
        page(activity).getView().findViewById(R.id.btnSetAs).performClick();
        Dialog prepare = ShadowDialog.getLatestDialog();
        // With "przed", pressing set-as shows the prepare dialog and an interstitial first.
        assertTrue(prepare.isShowing());
        assertEquals(ads + 1, interstitials());
        TestHost.idle(500);
        // Half a second later, no image request has been made, so the download waits for the ad.
        assertEquals(0, TestHost.count("/zdjecia/4k/1203.jpg"));
        // Once the set-as screen starts, the dialog is gone and exactly one download has been
        // made.
        assertTrue(TestHost.waitFor(() -> shadowOf(activity).getNextStartedActivityForResult() != null));
        assertFalse(prepare.isShowing());
        assertEquals(1, TestHost.count("/zdjecia/4k/1203.jpg"));
    }

    @Test
    public void recreatedPreviewKeepsTheSwipedPageOnResume() {
        open(1201, 1202, 1203);
        controller.recreate();
        ViewPager pager = (ViewPager) controller.get().findViewById(R.id.viewPager);
        pager.setCurrentItem(2, false);
        // After recreation and a full pause-to-resume cycle, the swiped page 2 must stay current
        // and not return to the intent's wallpaper at index 0.
        controller.pause().stop().restart().start().resume();
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void multipleWallpapersPagesFromTheChosenOneAndKeepsThePage() {
        ArrayList<Wallpaper> list = list(1201, 1202, 1203, 1204);
        Intent intent = new Intent(app, MultipleWallpapersActivity.class)
                .putExtras(MultipleWallpapersActivity.prepareExtras(list.get(2), list));
        ActivityController<MultipleWallpapersActivity> controller = Robolectric.buildActivity(MultipleWallpapersActivity.class, intent).setup();
        ViewPager pager = (ViewPager) controller.get().findViewById(R.id.viewPager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1, false);
        // The page moved to before recreation is kept, and the intent's start index does not win.
        controller.recreate();
        assertEquals(1, ((ViewPager) controller.get().findViewById(R.id.viewPager)).getCurrentItem());
    }
}
