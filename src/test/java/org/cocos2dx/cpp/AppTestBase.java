package org.cocos2dx.cpp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ais.constants.Constants;
import com.android.billingclient.api.BillingClient;
import com.atmarkplant.cocos2dx.jni.AndroidJNI;
import com.gameimax.dialog.AISNewDialog2;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.firebase.auth.FirebaseAuth;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.cocos2dx.lib.AISCommon;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.util.ReflectionHelpers;

/**
 * Launches AppActivity as Android does and plays the system's part where Robolectric does not.
 * The app's statics and the stand-ins' state live as long as the test JVM, so each test starts
 * from a reset.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected AppActivity activity;
    private HttpServer server;

    @Before
    public void resetState() {
        AISCommon.IsInternetConnectedOrNot = false;
        AISCommon.UserNPAResponse = 0;
        Constants.ENABLE_GDPR = false;
        AppActivity.DBUserName = null;
        AppActivity.issignin = false;
        AppActivity.signedInAccount = null;
        ReflectionHelpers.setStaticField(AppActivity.class, "mFirebaseAnalytics", null);
        ReflectionHelpers.setStaticField(AppActivity.class, "mAuth", null);
        ReflectionHelpers.setStaticField(AISNewDialog2.class, "prepared", false);
        FirebaseAuth.getInstance().signOut();
        GoogleSignIn.getClient(null, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
        ConsentInformation.getInstance(null).setConsentStatus(ConsentStatus.UNKNOWN);
        ConsentInformation.getInstance(null).setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_DISABLED);
        BillingClient.catalogue.clear();
        GoogleApiAvailability.availability = ConnectionResult.SUCCESS;
        AppUpdateManager.updateOffered = false;
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Serves the files by name on 127.0.0.1 (404 for any other) and returns the base URL. */
    protected String serve(Map<String, byte[]> files) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = files.get(exchange.getRequestURI().getPath().substring(1));
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** A zip of the given entries: name, text, name, text... */
    protected static byte[] zip(String... entries) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry(entries[i]));
                out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /**
     * Launches the app and lets start-up run past its 1 s and 2 s steps; when online, the default
     * network is reported available once the app listens for it, and sign-in setup is awaited.
     */
    protected AppActivity startApp(boolean online) {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        idleFor(2000);
        if (online) {
            setNetwork(true);
        }
        idleFor(1000);
        until(() -> activity.db != null && banner() != null && AISNewDialog2.getMoreStatus()
                && (!online || calls("SigninSetupDone").size() == 1));
        return activity;
    }

    /** Reports the default network as available or lost to every registered callback. */
    protected void setNetwork(boolean available) {
        ConnectivityManager manager = activity.getSystemService(ConnectivityManager.class);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            if (available) {
                callback.onAvailable(ShadowNetwork.newInstance(1));
            } else {
                callback.onLost(ShadowNetwork.newInstance(1));
            }
        }
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for the AsyncTasks queued so far, then runs what they posted. */
    protected static void awaitSerialTasks() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        if (!done.await(10, TimeUnit.SECONDS)) {
            fail("AsyncTasks did not finish");
        }
        idleFor(0);
    }

    /** Runs the main looper until the condition holds, while background threads finish. */
    protected static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out; native calls so far: " + jni());
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Every AndroidJNI call so far, as name(arguments). */
    protected static List<String> jni() {
        return ShadowLog.getLogsForTag(AndroidJNI.TAG).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /** The AndroidJNI calls of one name, as name(arguments). */
    protected static List<String> calls(String name) {
        return jni().stream().filter(call -> call.startsWith(name + "(")).collect(Collectors.toList());
    }

    /** Whether a log line under the tag contains the text. */
    protected static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(text));
    }

    /** The banner in the activity's content frame, or null. */
    protected AdView banner() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof AdView) {
                return (AdView) child;
            }
        }
        return null;
    }
}
