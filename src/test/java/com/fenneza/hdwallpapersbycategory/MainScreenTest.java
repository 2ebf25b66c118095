/*
 * Drives the main wallpaper screen under Robolectric at a fixed phone-sized configuration. It
 * covers tab switching, search, load errors, voting in the grid, opening a preview, favourites,
 * the quit dialog, the more-apps page and the update-check alarm. Each test starts from
 * TestHost.start() and usually gets a running MainActivity from TestHost.launchMain(). It then
 * clicks real views and compares what a grid shows with TestHost.serverIds or with fixed id lists.
 * Background work is awaited with TestHost.waitFor polling and TestHost.idle, and network effects
 * are checked by reading TestHost.count before and after an action.
 */
package com.fenneza.hdwallpapersbycategory;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenneza.appcore.ActivityWebPage;
import com.fenneza.appcore.NewMultipleWallpaperActivity;
import com.fenneza.appcore.fragments.CategoryGridFragment;
import com.fenneza.appcore.managers.FavoritesManager;
import com.fenneza.appcore.receivers.BootReceiver;
import com.fenneza.appcore.services.NotificationService;
import com.fenneza.core.models.Wallpaper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The qualifiers make resources resolve as for a 360 by 640 dp screen at xxhdpi, so layouts and
 * sizes are the same on every run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MainScreenTest {

    /**
     * Application context used to reach system-service shadows and the shared preferences that the
     * app also reads.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so all later TestHost calls in a test work against the state it
        // sets up.
        TestHost.start();
    }

    @Test
    public void tabsShowTheFourListsInTheServersOrder() throws Exception {
        MainActivity main = TestHost.launchMain();
        // Parallel arrays: button i must move the pager to page i and show the server list for
        // types[i]. For example, btn_top_30 at index 2 pairs with "like".
        int[] buttons = {R.id.btn_new, R.id.btn_top_all, R.id.btn_top_30, R.id.btn_top_year};
        String[] types = {"new", "top", "like", "download"};
        for (int i = 0; i < 4; i++) {
            ImageButton button = (ImageButton) main.findViewById(buttons[i]);
            button.performClick();
            // The lambda cannot capture the changing loop variable i, so an effectively final copy
            // is taken.
            final int page = i;
            // Pages are created and filled asynchronously, so the test polls until the page's grid
            // exists and has an adapter before reading it.
            assertTrue(TestHost.waitFor(() -> TestHost.grid(main, page) != null && TestHost.grid(main, page).getAdapter() != null));
            // The ids are compared as ordered lists, so the grid must keep the server's order and
            // not only its contents.
            assertEquals(TestHost.serverIds(types[i]), TestHost.shown(TestHost.grid(main, i)));
            assertEquals(i, ((android.support.v4.view.ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
            assertTrue(button.isSelected());
            // Each tab click also shows a toast with the button's content description.
            assertEquals(button.getContentDescription(), ShadowToast.getTextOfLatestToast());
        }
        // The loop ends on btn_top_year, so btn_new, clicked first, must have lost its selection.
        // Only one tab stays selected at a time.
        assertFalse(main.findViewById(R.id.btn_new).isSelected());
    }

    @Test
    public void searchFiltersTheListAndCloseOrRefreshReloadsIt() throws Exception {
        MainActivity main = TestHost.launchMain();
        // The fragment at pager position 0, the "new" list.
        CategoryGridFragment page = (CategoryGridFragment) TestHost.page(main, 0);
        MenuBuilder menu = new MenuBuilder(main);
        // The menu is inflated by hand through the fragment's own onCreateOptionsMenu, so the
        // SearchView is the one the fragment attached its listeners to.
        page.onCreateOptionsMenu(menu, main.getMenuInflater());
        SearchView search = (SearchView) android.support.v4.view.MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        // Passing true as the submit flag fires the submit listener, the same as pressing search.
        search.setQuery("car", true);
        GridView grid = page.getView().findViewById(R.id.gridView);
        assertTrue(TestHost.waitFor(() -> grid.getAdapter() != null));
        assertEquals(Arrays.asList(1201, 1208), TestHost.shown(grid));
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.viewSearch).getVisibility());
        assertEquals("car", ((TextView) page.getView().findViewById(R.id.tvSearchText)).getText().toString());
        // Exactly one request carrying the query is expected, so submitting once must load once.
        assertEquals(1, TestHost.count("new.html?szuk=car"));

        search.setQuery("zzz", true);
        assertTrue(TestHost.waitFor(() -> grid.getAdapter() != null));
        // A query with no results shows the empty-list text and keeps the load-error text hidden.
        // An empty result is not treated as a failure.
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.tvEmptyList).getVisibility());
        assertEquals(View.GONE, page.getView().findViewById(R.id.tvLoadError).getVisibility());

        // Closing the search must hide the search bar and bring back the full unfiltered list.
        page.getView().findViewById(R.id.btnCloseSearch).performClick();
        assertTrue(TestHost.waitFor(() -> grid.getAdapter() != null));
        assertEquals(TestHost.serverIds("new"), TestHost.shown(grid));
        assertEquals(View.GONE, page.getView().findViewById(R.id.viewSearch).getVisibility());

        // The baseline is taken first so that the wait can require exactly one more load of the
        // list.
        int loads = TestHost.count("PL,wall,12,new.html");
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        assertTrue(TestHost.waitFor(() -> grid.getAdapter() != null && TestHost.count("PL,wall,12,new.html") == loads + 1));

        // A refresh that ends after the pager dropped the page's view loads again when it returns.
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
        // The refresh is started and the pager at once jumps three pages away without animation.
        // Page 0 then falls outside the pager's kept range, and its view is dropped.
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        pager.setCurrentItem(3, false);
        assertNull(page.getView());
        // The request still completes while the view is gone.
        assertTrue(TestHost.waitFor(() -> TestHost.count("PL,wall,12,new.html") == loads + 2));
        // Gives the late result time to reach a fragment that has no view. The test only passes if
        // this throws nothing.
        TestHost.idle(500);
        pager.setCurrentItem(0, false);
        // Coming back rebuilds page 0, and its grid must fill again with the full list.
        assertTrue(TestHost.waitFor(() -> TestHost.grid(main, 0) != null && TestHost.grid(main, 0).getAdapter() != null));
        assertEquals(TestHost.serverIds("new"), TestHost.shown(TestHost.grid(main, 0)));
    }

    @Test
    public void failedLoadShowsTheErrorText() {
        MainActivity main = TestHost.launchMain();
        // A category id for which this test expects the load to fail. It is shown in the container
        // directly, outside the pager.
        CategoryGridFragment unknown = CategoryGridFragment.newInstance(99, "new");
        main.getSupportFragmentManager().beginTransaction().replace(R.id.container, unknown).commit();
        assertTrue(TestHost.waitFor(() -> unknown.getView() != null
                && unknown.getView().findViewById(R.id.tvLoadError).getVisibility() == View.VISIBLE));
        // Loading, empty and error states are exclusive: once the error text shows, the other two
        // must be gone.
        assertEquals(View.GONE, unknown.getView().findViewById(R.id.viewLoading).getVisibility());
        assertEquals(View.GONE, unknown.getView().findViewById(R.id.tvEmptyList).getVisibility());
    }

    @Test
    public void rateInTheGridCountsSwitchesAndIgnoresTheSameVote() throws Exception {
        MainActivity main = TestHost.launchMain();
        // No wait is made here, so launchMain must return with page 0 already filled.
        GridView grid = TestHost.grid(main, 0);
        Wallpaper first = (Wallpaper) grid.getAdapter().getItem(0);
        View cell = grid.getChildAt(0);
        TextView up = cell.findViewById(R.id.tvUp);
        TextView down = cell.findViewById(R.id.tvDown);
        // The trailing "&" keeps one id from matching a longer one. For example, "id=1201&" does
        // not match "id=12010&".
        int votes = TestHost.count("id=" + first.mId + "&");
        cell.findViewById(R.id.btnUp).performClick();
        // The label updates at once to mUp + 1, before any answer comes back.
        assertEquals(String.valueOf(first.mUp + 1), up.getText().toString());
        assertTrue(TestHost.waitFor(() -> TestHost.count("id=" + first.mId + "&") == votes + 1));
        // The stored vote shows in the served list afterwards. If mUp is 10, the text must contain
        // "KciukZa":"11, which is the first wallpaper's value at the head of a comma-separated
        // field.
        assertTrue(TestHost.get("/android/PL,wall,12,new.html").contains("\"KciukZa\":\"" + (first.mUp + 1) + ","));

        // Switching to a down vote takes back the up vote: up returns to mUp and down becomes
        // mDown + 1.
        cell.findViewById(R.id.btnDown).performClick();
        assertEquals(String.valueOf(first.mUp), up.getText().toString());
        assertEquals(String.valueOf(first.mDown + 1), down.getText().toString());
        // A second press of the same vote changes nothing on screen.
        cell.findViewById(R.id.btnDown).performClick();
        assertEquals(String.valueOf(first.mDown + 1), down.getText().toString());
        assertTrue(TestHost.waitFor(() -> TestHost.count("id=" + first.mId + "&") == votes + 2));
        // Leaves room for a late third request, so the equality below proves the repeated vote
        // sent none.
        TestHost.idle(300);
        assertEquals(votes + 2, TestHost.count("id=" + first.mId + "&"));
        assertTrue(TestHost.get("/android/PL,wall,12,new.html").contains("\"KciukPrzeciw\":\"" + (first.mDown + 1) + ","));
    }

    @Test
    public void openingAWallpaperStartsThePreviewOnlyOnline() throws Exception {
        MainActivity main = TestHost.launchMain();
        GridView grid = TestHost.grid(main, 0);
        // Clicks the third cell, position 2, with its child view and id.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(NewMultipleWallpaperActivity.class.getName(), started.getComponent().getClassName());
        Wallpaper chosen = started.getParcelableExtra("args_current_wallpaper");
        // The preview gets the clicked wallpaper as its current item.
        assertEquals(TestHost.shown(grid).get(2), Integer.valueOf(chosen.mId));
        List<Wallpaper> list = started.getParcelableArrayListExtra("args_wallpaper_list");
        // It also gets the whole grid list in display order, so it can page to the neighbours.
        assertEquals(TestHost.shown(grid), TestHost.ids(list));

        // Clearing the active network makes the device look offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        // While offline, the click starts nothing and only shows the no-internet toast.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(app.getString(R.string.toast_no_internet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouritesListShowsTheStoredWallpapersWithoutCounts() throws Exception {
        FavoritesManager.getInstance().addToFavorites(1204);
        FavoritesManager.getInstance().addToFavorites(1202);
        MainActivity main = TestHost.launchMain();
        // The favourites menu item replaces the container's content. The idle lets that
        // transaction commit before the fragment is looked up.
        shadowOf(main).clickMenuItem(R.id.action_favorites);
        TestHost.idle(200);
        CategoryGridFragment favourites = (CategoryGridFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        GridView grid = favourites.getView().findViewById(R.id.gridView);
        assertTrue(TestHost.waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 0));
        assertEquals(Arrays.asList(1204, 1202), TestHost.shown(grid));
        // Favourite cells hide the rating row (id viweRate).
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.viweRate).getVisibility());
        // No other added CategoryGridFragment may still have its menu visible, so only the
        // favourites page contributes options.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            assertFalse(fragment != favourites && fragment instanceof CategoryGridFragment && fragment.isAdded() && fragment.isMenuVisible());
        }
        // Back from favourites returns to the tabs without opening the quit dialog, and the first
        // grid fills again.
        main.onBackPressed();
        TestHost.idle(200);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNotNull(main.findViewById(R.id.btn_new));
        assertTrue(TestHost.waitFor(() -> TestHost.grid(main, 0) != null && TestHost.grid(main, 0).getAdapter() != null));
    }

    @Test
    public void backShowsTheQuitDialogWithTheAppAd() throws Exception {
        MainActivity main = TestHost.launchMain();
        // Baseline for the app-ad request of the quit dialog. Each dialog opened below adds one.
        int adRequests = TestHost.count("/polecane_wyjdz/PL,1-");
        main.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
        android.widget.ImageView adImage = dialog.findViewById(R.id.imgAppAd);
        // The ad image is filled asynchronously. It counts as shown once it is visible and holds a
        // drawable.
        assertTrue(TestHost.waitFor(() -> adImage.getVisibility() == View.VISIBLE && adImage.getDrawable() != null));
        assertEquals(adRequests + 1, TestHost.count("/polecane_wyjdz/PL,1-"));
        // The neutral button finishes the activity and opens the store details page for this app's
        // own package.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        TestHost.idle(50);
        assertTrue(main.isFinishing());
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=com.fenneza.hdwallpapersbycategory", store.getDataString());

        MainActivity again = TestHost.launchMain();
        again.onBackPressed();
        // The positive button only finishes the activity and starts nothing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestHost.idle(50);
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());

        // The app ad's answer arrives after the screen is destroyed.
        ActivityController<MainActivity> gone = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        gone.get().onBackPressed();
        gone.pause().stop().destroy();
        // Three dialogs have now been opened (main, again and gone), so three ad requests are
        // expected in total.
        assertTrue(TestHost.waitFor(() -> TestHost.count("/polecane_wyjdz/PL,1-") == adRequests + 3));
        // Lets the ad's answer arrive at the destroyed activity. The test only passes if that
        // throws nothing.
        TestHost.idle(500);
    }

    @Test
    public void quitDialogOffersNoRateButtonAfter999Runs() {
        // The run count in ShareRunInfo is set above 999 before the activity is built, so the
        // dialog must hide its neutral button.
        app.getSharedPreferences("ShareRunInfo", Context.MODE_PRIVATE).edit().putInt("ShareRunCount", 1000).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        main.onBackPressed();
        assertEquals(View.GONE, ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
    }

    @Test
    public void moreAppsOpensTheConfiguredPageOrTheFallback() throws Exception {
        // Applies TestHost's default config, under which the menu item must open the configured
        // more-apps page.
        TestHost.config();
        MainActivity main = TestHost.launchMain();
        shadowOf(main).clickMenuItem(R.id.action_webpage);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityWebPage.class.getName(), started.getComponent().getClassName());
        // The web-page activity is built from the captured intent, so the URL its WebView loaded
        // can be read from the shadow.
        ActivityWebPage page = Robolectric.buildActivity(ActivityWebPage.class, started).setup().get();
        assertEquals("http://apps.example/more-apps.html", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

        // With more_apps changed, the same intent must load the fallback page instead, which
        // carries the app's package id.
        TestHost.config("more_apps", "");
        page = Robolectric.buildActivity(ActivityWebPage.class, started).setup().get();
        assertEquals("http://cdn.apphost.example/polecane.php?app_id=com.fenneza.hdwallpapersbycategory",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void updateCheckNotifiesOnceAndRearmsTheAlarm() throws Exception {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        TestHost.launchMain();
        // Launching main schedules an alarm whose PendingIntent carries request code 12311.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(12311, shadowOf(alarm.operation).getRequestCode());
        // A boot broadcast must schedule the same alarm again. getNextScheduledAlarm also removes
        // the alarm it returns from the shadow's list.
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(12311, shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getRequestCode());

        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        // A null intent and start id 1 are passed, as when the system restarts the service.
        service.onStartCommand(null, 0, 1);
        // A new alarm appearing shows that the check finished and re-armed itself.
        assertTrue(TestHost.waitFor(() -> shadowOf(alarms).peekNextScheduledAlarm() != null));
        assertEquals(1, shadowOf(notifications).size());
        assertEquals(app.getString(R.string.notification_new_wallpapers),
                shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText());
        // The check records a positive last-check time in share_update_info.
        assertTrue(app.getSharedPreferences("share_update_info", Context.MODE_PRIVATE).getLong("share_last_check_date", 0) > 0);

        notifications.cancelAll();
        // Drains the re-armed alarm so that the next wait sees only the alarm set by the second
        // run.
        shadowOf(alarms).getNextScheduledAlarm();
        service.onStartCommand(null, 0, 2);
        assertTrue(TestHost.waitFor(() -> shadowOf(alarms).peekNextScheduledAlarm() != null));
        // The second run re-arms the alarm but posts no further notification, so new wallpapers
        // are announced only once.
        assertEquals(0, shadowOf(notifications).size());
    }
}
