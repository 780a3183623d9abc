/*
 * Tests start-up paths of AppActivity that depend on outside state set before or during the run:
 * the GDPR flag, the BillingClient catalogue, connectivity, the offered app update and Play
 * services availability. Two tests build the activity with Robolectric directly instead of calling
 * startApp, so they can step through start-up time with idleFor. The assertions read their results
 * from statics in AISCommon and AppActivity and from the log. The last test restores the
 * AppActivity flags it changes in a finally block, because those statics outlive the test.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;

import com.ais.constants.Constants;
import com.android.billingclient.api.BillingClient;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.play.core.appupdate.AppUpdateManager;

import java.util.Arrays;

import org.cocos2dx.lib.AISCommon;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Consent, store prices, network state, updates and Play services. */
public class StartUpFlowsTest extends AppTestBase {
    /**
     * Prefix of the product ids; catalogue entries are keyed by the full id, such as SKU + "d50".
     */
    private static final String SKU = "com.torneto.cookingexpress.";

    @Test
    public void consentFormChoiceOfNonPersonalisedAdsLeadsOnWithNpaBanner() {
        // Set before the activity is built, so start-up takes the consent-form path.
        Constants.ENABLE_GDPR = true;
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        idleFor(1000);
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        // Three more seconds with the form open still give no banner, because the banner waits for
        // a consent choice.
        idleFor(3000);
        assertNull(banner());

        // The negative button is the non-personalised option; choosing it sets UserNPAResponse to
        // 1, and the banner's AdMob request then carries npa=1.
        form.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        until(() -> banner() != null);
        assertEquals(1, AISCommon.UserNPAResponse);
        assertEquals("1", banner().getRequest().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
    }

    @Test
    public void storePricesArriveTwoSecondsAfterBillingConnects() {
        BillingClient.catalogue.put(SKU + "d50", "$0.99");
        BillingClient.catalogue.put(SKU + "offer8", "$4.99");
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Nothing has arrived by 2900 ms and the price list has arrived by 3100 ms, which brackets
        // the delay before prices are reported.
        idleFor(2900);
        assertTrue(calls("InAppPriceListCallback").isEmpty());
        idleFor(200);

        // The report uses fixed 32-slot arrays: the products found fill from slot 0 and the other
        // slots stay null, which Arrays.toString prints as null.
        String[] ids = new String[32];
        String[] prices = new String[32];
        ids[0] = SKU + "d50";
        ids[1] = SKU + "offer8";
        prices[0] = "$0.99";
        prices[1] = "$4.99";
        assertEquals(Arrays.asList("InAppPriceListCallback(" + Arrays.toString(ids) + ", " + Arrays.toString(prices) + ")"),
                calls("InAppPriceListCallback"));
    }

    @Test
    public void networkCallbackReceiverAndServiceTrackTheNetwork() {
        startApp(false);
        setNetwork(true);
        assertTrue(AISCommon.IsInternetConnectedOrNot);
        setNetwork(false);
        assertFalse(AISCommon.IsInternetConnectedOrNot);

        Context context = RuntimeEnvironment.getApplication();
        // After a CONNECTIVITY_ACTION broadcast reaches the registered receiver, the flag reads
        // true again.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleFor(0);
        assertTrue(AISCommon.IsInternetConnectedOrNot);

        // The service is started directly with an intent; its log line is the only sign that it
        // ran.
        Robolectric.buildService(NetworkChangeService.class, new Intent("check")).create().startCommand(0, 1);
        until(() -> logged("NetworkChange", "NetworkChange Service onHandleIntent"));
    }

    @Test
    public void offeredUpdateStartsImmediateFlowAndMissingPlayServicesAreRequested() {
        // Code 2 reaches makeGooglePlayServicesAvailable during start-up, as the logged line
        // shows.
        GoogleApiAvailability.availability = 2;
        startApp(true);
        assertTrue(logged("GoogleApiAvailability", "makeGooglePlayServicesAvailable for code 2"));

        AppUpdateManager.updateOffered = true;
        // With an update offered, the immediate update flow is started for a result with request
        // code 1101.
        AppActivity.AppUpdateAvailable();
        until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        assertEquals(1101, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void startUpBranches() throws InterruptedException {
        startApp(true);
        ViewGroup content = activity.findViewById(android.R.id.content);
        int views = content.getChildCount();
        // Calling furtherProcess again after start-up adds no view, queries no prices and does not
        // request Play services.
        activity.furtherProcess();
        awaitSerialTasks();
        idleFor(3000);
        awaitSerialTasks();
        assertEquals(views, content.getChildCount());
        assertTrue(calls("InAppPriceListCallback").isEmpty());
        assertFalse(logged("GoogleApiAvailability", "makeGooglePlayServicesAvailable"));

        ConnectivityManager manager = activity.getSystemService(ConnectivityManager.class);
        // With no active network, an intent with no action and SCREEN_ON both leave the flag
        // unchanged; only CONNECTIVITY_ACTION makes the receiver re-check it and set it false.
        shadowOf(manager).setActiveNetworkInfo(null);
        NetworkChangeReceiver receiver = new NetworkChangeReceiver();
        receiver.onReceive(activity, new Intent());
        receiver.onReceive(activity, new Intent(Intent.ACTION_SCREEN_ON));
        assertTrue(AISCommon.IsInternetConnectedOrNot);
        receiver.onReceive(activity, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertFalse(AISCommon.IsInternetConnectedOrNot);

        setNetwork(true);
        // No update is offered here, so nothing is started for a result.
        AppActivity.AppUpdateAvailable();
        awaitSerialTasks();
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());

        // CheckInstalledAppVersion gives true with both flags set and false once isUpdateShow is
        // cleared; the finally restores false and true whatever the assertions do.
        AppActivity.IsNewVersionAvailable = true;
        try {
            assertTrue(AppActivity.CheckInstalledAppVersion());
            AppActivity.isUpdateShow = false;
            assertFalse(AppActivity.CheckInstalledAppVersion());
        } finally {
            AppActivity.IsNewVersionAvailable = false;
            AppActivity.isUpdateShow = true;
        }
    }
}
