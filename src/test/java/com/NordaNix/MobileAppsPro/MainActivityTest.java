/*
 * Robolectric tests that drive MainActivity through the objects it registers on its WebView,
 * checking the URL the WebView last loaded, the saved "status" preference, toasts, started intents
 * and whether the activity is finishing. The fields build the activity first, then take its
 * WebView shadow, then take the "Android" bridge from that shadow, so their order matters. Because
 * the stubbed InterstitialAd counts as loaded once loadAd runs, ad state can be read without any
 * network.
 */
package com.NordaNix.MobileAppsPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * JUnit makes a new test instance for each test method, so every test gets its own set-up
     * activity, WebView and bridge.
     */
    private MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private ShadowWebView web = webOf(activity);
    private MainActivity.JavaScriptInterface bridge =
            (MainActivity.JavaScriptInterface) web.getJavascriptInterface("Android");

    private static ShadowWebView webOf(MainActivity started) {
        // The shadow records every loaded URL and every registered JavaScript interface, which is
        // how the tests read what the activity did.
        return shadowOf((WebView) started.findViewById(R.id.webview));
    }

    /**
     * Reads the activity's own preferences file, giving null when nothing has been saved under
     * "status".
     */
    private String saved() {
        return activity.getPreferences(Context.MODE_PRIVATE).getString("status", null);
    }

    /**
     * Checks the position as well as the text: centred at the top, shifted down by the activity's
     * Poz, which the per-screen test ties to each screen size.
     */
    private void assertToast(String text) {
        Toast toast = ShadowToast.getLatestToast();
        assertEquals(text, ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.TOP, toast.getGravity());
        assertEquals(activity.Poz, toast.getYOffset());
    }

    @Test
    public void eachScreenLoadsItsPageAndToastOffset() throws Exception {
        // Each row holds a width and height qualifier in dp, the asset page expected for it, and
        // the expected Poz.
        String[][] screens = {
            {"w240dp-h320dp", "index_QVGA.html", "120"}, {"w320dp-h480dp", "index_HVGA.html", "150"},
            {"w480dp-h800dp", "index.html", "270"}, {"w1080dp-h1920dp", "indexxx.html", "400"},
            {"w540dp-h900dp", "indexx.html", "360"}, {"w600dp-h900dp", "indexxs.html", "360"},
            {"w800dp-h1000dp", "indexxss.html", "300"}};
        for (String[] screen : screens) {
            // Qualifiers only affect activities built afterwards, so each row builds a fresh
            // activity instead of using the field.
            RuntimeEnvironment.setQualifiers(screen[0] + "-mdpi");
            MainActivity started = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertEquals(screen[0], "file:///android_asset/www/" + screen[1], webOf(started).getLastLoadedUrl());
            assertEquals(screen[0], Integer.parseInt(screen[2]), started.Poz);
            // Opening the asset throws IOException if the page is missing from www, which fails
            // the test.
            started.getAssets().open("www/" + screen[1]).close();
        }
    }

    @Test
    public void firstLoadPushesDefaultStatusThenLaterLoadsPushNew() {
        // With nothing saved, the first load pushes a default of fifteen zeros plus show, on and
        // xx, then a trailing on for the available network; the second load on the same activity
        // calls loadsharedprefnew instead.
        bridge.FromHtmlLoad();
        assertEquals("javascript:loadsharedpref('0^0^0^0^0^0^0^0^0^0^0^0^0^0^0^show^on^xx^on')",
                web.getLastLoadedUrl());
        bridge.FromHtmlLoad();
        assertEquals("javascript:loadsharedprefnew('0^0^0^0^0^0^0^0^0^0^0^0^0^0^0^show^on^xx^on')",
                web.getLastLoadedUrl());
    }

    @Test
    public void oldStatusIsUpgradedAndSavedAndNoNetworkIsOff() {
        // commit writes synchronously, so FromHtmlLoad sees the short three-field status.
        activity.getPreferences(Context.MODE_PRIVATE).edit().putString("status", "4^5^6").commit();
        // With no active network the trailing flag becomes off, and that flag is never part of the
        // saved string.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        bridge.FromHtmlLoad();
        assertEquals("javascript:loadsharedpref('4^5^6^show^on^xx^off')", web.getLastLoadedUrl());
        assertEquals("4^5^6^show^on^xx", saved());
    }

    @Test
    public void savePrefXPushesBackAndSavePrefX1OnlySaves() {
        bridge.FromHtmlLoad();
        // The string is saved as given and pushed back with the network flag appended.
        bridge.androidSavePrefX("1^2^3^hide^on^yy");
        assertEquals("1^2^3^hide^on^yy", saved());
        assertEquals("javascript:loadsharedprefnew('1^2^3^hide^on^yy^on')", web.getLastLoadedUrl());
        bridge.androidSavePrefX1("7^8^9^hide^on^yy");
        assertEquals("7^8^9^hide^on^yy", saved());
        // The URL is still the one from androidSavePrefX, so androidSavePrefX1 saved without
        // pushing anything to the page.
        assertEquals("javascript:loadsharedprefnew('1^2^3^hide^on^yy^on')", web.getLastLoadedUrl());
    }

    @Test
    public void toastsShowAtTopAndEveryThirdRoundShowsTheInterstitial() {
        // Read by reflection because the activity has no accessor for its interstitial.
        InterstitialAd ad = ReflectionHelpers.getField(activity, "interstitial");
        bridge.androidToastJSNotification("Scores cleared");
        assertToast("Scores cleared");
        bridge.androidToastJS("You won this round!");
        assertToast("You won this round!");
        // With the stub, isLoaded turning true means loadAd has run; turning false on the next
        // round means show has run.
        bridge.androidToastJS("It's a draw!");
        assertTrue(ad.isLoaded());
        bridge.androidToastJS("The phone won this round!");
        assertFalse(ad.isLoaded());
    }

    @Test
    public void menuAndBackAskThePageForItsPopups() {
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        // The key press does not open a native menu; it loads script that calls back into the
        // bridge's runTheScript.
        assertEquals("javascript:Android.runTheScript('showPopup()')", web.getLastLoadedUrl());
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("javascript:Android.runTheScript('showPopupBack()')", web.getLastLoadedUrl());
        // Back is consumed, so the activity stays open until the page decides.
        assertFalse(activity.isFinishing());
        // ShadowWebView runs no JavaScript, so the test makes the callback itself, and the bridge
        // loads its argument as a javascript: URL.
        bridge.runTheScript("showPopupBack()");
        assertEquals("javascript:showPopupBack()", web.getLastLoadedUrl());
    }

    @Test
    public void bothExitsFinishTheActivity() {
        bridge.exitFLGame();
        assertTrue(activity.isFinishing());
        // A second activity is needed because the first is already finishing.
        MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((MainActivity.JavaScriptInterface) webOf(other).getJavascriptInterface("Android")).exitFLGameSmall();
        assertTrue(other.isFinishing());
    }

    @Test
    public void shareGoesToFacebookOrTellsThereIsNone() {
        // With no handler for a text/plain send, the bridge shows a toast and starts nothing.
        bridge.shareToFaceBook();
        assertToast("Sorry! No Facebook application detected.");
        assertNull(shadowOf(activity).getNextStartedActivity());

        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.name = "com.facebook.composer.ShareHandler";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = "com.facebook.katana";
        // Registers a Facebook handler for a plain-text send, so the bridge can aim its intent at
        // that exact component with the store link as text.
        shadowOf(activity.getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
        bridge.shareToFaceBook();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName("com.facebook.katana", "com.facebook.composer.ShareHandler"), sent.getComponent());
        assertEquals("http://play.google.com/store/apps/details?id=com.NordaNix.MobileAppsPro",
                sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void storeLinkOpensTheUrl() {
        String url = "market://details?id=com.NordaNix.MobileAppsPro";
        MainActivity.MyJavaScriptInterface2 market =
                (MainActivity.MyJavaScriptInterface2) web.getJavascriptInterface("myfunctiomarket");
        market.openAndroidDialog(url);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(url, opened.getDataString());

        // checkActivities(true) makes startActivity throw for intents that no activity resolves;
        // the bridge then starts nothing and shows a toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        market.openAndroidDialog(url);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Sorry! No application can open this link.", ShadowToast.getTextOfLatestToast());
    }
}
