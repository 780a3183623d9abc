/*
 * Runs the Android side of a cocos2d-x game and exposes its services to native code through
 * AndroidJNI calls and callbacks. onCreate schedules loadCommonData, which starts billing,
 * Firebase, connectivity tracking, ad consent, a Play services check and a store-page version
 * check; once consent is resolved, furtherProcess starts sign-in setup, ads and the store dialog.
 * Static entry points serve the native layer: Firestore reads and writes keyed by the signed-in
 * email, Google sign-in, leaderboards and achievements, level archive downloads with progress and
 * unzipping, and a chained download of the more-apps feed and its images. State is shared through
 * static fields such as testActivity, filename, the more-apps lists and
 * AISCommon.IsInternetConnectedOrNot. Most network work runs in AsyncTasks that a delayed
 * main-looper post cancels after a fixed timeout.
 */
package org.cocos2dx.cpp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Xml;
import android.view.Gravity;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.ais.constants.Config;
import com.ais.constants.Constants;
import com.android.app.Activity.Viewloge;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.atmarkplant.cocos2dx.jni.AndroidJNI;
import com.torneto.cookingexpress.R;
import com.gameimax.dialog.AISNewDialog2;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.cocos2dx.lib.AISActivity;
import org.cocos2dx.lib.AISCommon;
import org.cocos2dx.lib.AsyncExtractor;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.jsoup.Jsoup;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AppActivity extends AISActivity implements PurchasesUpdatedListener {
    /**
     * Static handle to the running activity, set in onCreate only when it is the task root.
     * getStaticRef casts it back, and nearly every static helper reads it, so those helpers must
     * not be called before onCreate has passed the task-root check.
     */
    public static Activity testActivity;
    /**
     * Created in onCreate and used by AppUpdateAvailable to query for and start an immediate
     * update.
     */
    static AppUpdateManager appUpdateManager;
    /**
     * Gate read by CheckInstalledAppVersion: while it is true, that method reports
     * IsNewVersionAvailable; otherwise it reports false.
     */
    static boolean isUpdateShow = true;
    private static final int AppUpdateRequestCode = 1101;
    /**
     * Set to true only by GetVersionCode when the store page version text differs from
     * currentVersion; nothing in this class sets it back to false.
     */
    static boolean IsNewVersionAvailable;
    /**
     * Base locations for downloads; the requested file name is appended directly, so each base has
     * to end with a slash. The Local and Live pairs are picked by AISActivity.isAisStoreInstalled
     * in the download tasks.
     */
    static String MoreLocalURL = "https://cdn.studio.example/morepages/";
    static String MoreLiveURL = "https://cdn.studio.example/morepages/";
    static String LocalURL = "https://cdn.studio.example/game/levels/";
    static String LiveURL = "https://cdn.studio.example/game/levels/";
    /**
     * Base location used by DownloadMoreFromURL for the more-apps feed and its images.
     */
    static String MoreAppLiveURL = "https://cdn.studio.example/morepage/";

    /**
     * Request code for the leaderboard and achievements screens; onActivityResult reads the
     * sign-in result out of that intent.
     */
    private static final int RC_LEADERBOARD_UI = 9004;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Request code for both sign-in intents; onActivityResult turns the result into a Firebase
     * sign-in.
     */
    private static final int RC_SIGN_IN = 9001;
    private static final String TAG = "Database";
    /**
     * Account from a successful silent sign-in; the achievement methods need it together with
     * issignin.
     */
    static GoogleSignInAccount signedInAccount;
    private static FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Email of the Firebase user, set after a successful credential sign-in. addDataToDocument and
     * readDataFromDocument refuse to run while it is null, because it names the per-user Firestore
     * document.
     */
    public static String DBUserName;
    /**
     * Set to true only after a successful silent sign-in; the achievement methods check it before
     * using signedInAccount.
     */
    public static boolean issignin;
    /**
     * Firebase auth instance, created in GoogleSignInSetup or, if still null, in onActivityResult.
     * isSignedIn and firebaseAuthWithGoogle depend on it being set.
     */
    private static FirebaseAuth mAuth;
    /**
     * Null namespace passed to every parser.require call, so element namespaces are not checked.
     */
    private static final String ns = null;
    /**
     * Merged more-apps entry built by the ReadXML step; the ReadMoreSlide and ReadMoreBTN steps
     * index into its lists to pick the next image.
     */
    static Entry MoreAppDetails;
    /**
     * Field maps of the two Firestore documents; their keys are used as storage URLs for image
     * downloads.
     */
    static Map<String, Object> MoreAppData;
    static Map<String, Object> MoreAppBTNData;
    /**
     * Holds the name passed to the most recent downloadFilesFromURL or downloadMoreFromURL call.
     */
    static String nameOfFile;
    /**
     * Shared by all download tasks: filename and Morefilename are written in doInBackground and
     * read again in onPostExecute, so each holds the name from whichever task set it last.
     * XmlSaveLocation keeps the path of the last downloaded more-apps feed.
     */
    static String filename, Morefilename, XmlSaveLocation;
    /**
     * MoreGameList and IsMoreGameEnable are parallel lists (package name and its two-character
     * flag at the same index); MoreExtras holds numeric strings; the two save-location lists
     * collect image paths in download order.
     */
    static List<String> MoreGameList = new ArrayList<>(), MoreExtras = new ArrayList<>(), IsMoreGameEnable = new ArrayList<>(), MoreSlideSaveLocation = new ArrayList<>(), MoreBTNSaveLocation = new ArrayList<>();
    /**
     * Version name read from the package manager in loadCommonData; GetVersionCode compares it as
     * a plain string with the store version.
     */
    static String currentVersion;
    static ProgressDialog pDialog;
    public DownloadFileFromURL downloadFileFromURL;
    public static DownloadMoreFileFromURL downloadMoreFileFromURL;
    /**
     * Single shared instance of the more-apps step task. An AsyncTask runs only once, so each
     * finished or cancelled step puts a fresh instance here before the next downloadMoreFromURL
     * executes it.
     */
    public static DownloadMoreFromURL MoreAppdownloadFileFromURL = new DownloadMoreFromURL();
    public static boolean success;
    /**
     * Built in loadCommonData; getInAppData queries product prices through it once setup has
     * reported OK.
     */
    private BillingClient billingClient;
    /**
     * Only one of receiver and networkCallback is set, depending on API level in
     * registerNetworkCallback; onDestroy unregisters whichever exists.
     */
    private BroadcastReceiver receiver;
    private ConnectivityManager.NetworkCallback networkCallback;
    /**
     * Firestore instance assigned by FireBaseInit on a background thread; it stays null until then
     * or if initialization fails, which is why every Firestore method checks it first.
     */
    FirebaseFirestore db;
    /**
     * Main-looper handler replaced by each AISDialogTask and used for its timeout post.
     */
    private static Handler handler;
    static Handler handlerAppActivity;
    SeekBar seekbar;
    TextView tv_message;
    TextView tv_progress;

    /**
     * Consent form built in loadCommonData; it is shown from its own loaded callback, and
     * form.load is called only when an EEA user's consent status is unknown.
     */
    ConsentForm form = null;
    /**
     * Makes furtherProcess run its setup once, even though several consent callbacks call it.
     */
    boolean IsFurtherProcessCalled = false;
    boolean SuccesCallbackCalled = false;
    /**
     * Last batch download started by downloadAllFilesFromURL; isDownloadAllRunning inspects its
     * status.
     */
    private DownloadMultipleFileFromURL DownloadAllTask = null;

    /**
     * The virtual-button setting and the ad app ID are set before super.onCreate so they are
     * already in place while the parent's onCreate runs.
     */
    protected void onCreate(final Bundle savedInstanceState) {
        super.setEnableVirtualButton(false);
        AISCommon.ADMOB_APP_ID = getString(R.string.admob_App_id);
        super.onCreate(savedInstanceState);
        // A second launch instance that is not the task root returns here without touching the
        // static references or scheduling any setup.
        if (!isTaskRoot()) {
            return;
        }
        handlerAppActivity = new Handler();
        test1 = this;
        testActivity = this;
        appUpdateManager = AppUpdateManagerFactory.create(this);

        try {
            // loadCommonData is posted one second later on the main looper rather than run inline
            // inside onCreate.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadCommonData();
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
            }
        }
    }

    /**
     * Runs six independent setup steps, each in its own try block so that a failure in one does
     * not stop the rest. Several are posted with delays (billing query 2 s after setup, Firebase 1
     * s, Play services check 2 s, store version check 100 ms), so their effects arrive over the
     * first seconds after start.
     */
    protected void loadCommonData() {
        try {
            PackageInfo pInfo = getPackageManager().
                    getPackageInfo(getPackageName(), 0);
            // The version name is passed to native code here and kept for the store-version
            // comparison; if the package lookup fails, currentVersion stays null.
            currentVersion = pInfo.versionName;
            AndroidJNI.GetCurrentVersion(currentVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        try {
            // The activity itself is the purchases listener; pending purchases are enabled when
            // building the client.
            billingClient = BillingClient.newBuilder(testActivity).enablePendingPurchases()
                    .setListener(this).build();
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                    // Only an OK setup result schedules the price query, two seconds later on the
                    // main looper; a disconnect is only logged and no reconnect is tried.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        Log.d("Billing", "Billing Setup Done");
                        final Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getInAppData();
                            }
                        }, 2000);
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    Log.d("Billing", "Billing Service Disconnected");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Connectivity tracking and Firebase start together one second later.
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        registerNetworkCallback();
                        // executeOnExecutor with the thread pool lets Firebase start in parallel
                        // instead of waiting in the serial queue that plain execute() uses for the
                        // other AsyncTasks here.
                        new FireBaseInit().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The store ID from Constants is copied into AISCommon before identifyAccount and
            // Config.init run; any store other than "2" disables Facebook ads.
            AISCommon.MyStore = Constants.STORE;
            AISCommon.identifyAccount();
            Config.init();
            if (!AISCommon.MyStore.equals("2")) {
                AISCommon.enableFacebookAd = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The privacy URL comes from a string resource; a malformed value throws
            // MalformedURLException and skips the whole consent block, so furtherProcess is not
            // reached from this path.
            URL privacyUrl = new URL(testActivity.getString(R.string.privacy_url));
            form = new ConsentForm.Builder(this, privacyUrl)
                    .withListener(new ConsentFormListener() {
                        @Override
                        public void onConsentFormLoaded() {
                            // Shows the form as soon as it finishes loading.
                            form.show();
                        }

                        @Override
                        public void onConsentFormOpened() {
                        }

                        @Override
                        public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                            // A non-personalized choice sets AISCommon.UserNPAResponse to 1 before
                            // the rest of startup continues through furtherProcess.
                            if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                                AISCommon.UserNPAResponse = 1; // NPA
                            }
                            furtherProcess();
                        }

                        // A form error does nothing here, so furtherProcess is not called on this
                        // path.
                        @Override
                        public void onConsentFormError(String errorDescription) {
                        }
                    })
                    .withPersonalizedAdsOption()
                    .withNonPersonalizedAdsOption()
                    .build();

            // With AISCommon.enableGDPR set, a test device is registered and the debug geography
            // is forced to EEA, so the consent flow runs as for an EEA user.
            if (AISCommon.enableGDPR) {
                ConsentInformation.getInstance(this).addTestDevice("PUT TEST DEVISE ID HERE");
                ConsentInformation.getInstance(this).setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA);
            }

            ConsentInformation consentInformation = ConsentInformation.getInstance(this);
            String[] publisherIds = {testActivity.getString(R.string.pubId)};
            // Every outcome except an EEA or unknown location with UNKNOWN status calls
            // furtherProcess directly; that one case loads the form first, and furtherProcess
            // follows once the form closes.
            consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
                @Override
                public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                    if (ConsentInformation.getInstance(testActivity).isRequestLocationInEeaOrUnknown()) {
                        if (consentStatus == ConsentStatus.UNKNOWN) {
                            form.load();
                        } else {
                            if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                                AISCommon.UserNPAResponse = 1; // NPA
                            }
                            furtherProcess();// Consent Fetched
                        }
                    } else {
                        furtherProcess();// Not in EEA
                    }
                }

                @Override
                public void onFailedToUpdateConsentInfo(String errorDescription) {
                    // Startup continues even when consent information cannot be fetched.
                    furtherProcess();// Failed to Update
                }
            });

        } catch (MalformedURLException | RuntimeException e) {
            e.printStackTrace();
        }

        try {
            // Checks Google Play services two seconds after loadCommonData runs.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkPlayServiceUpdate();
                }
            }, 2000);

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // A Handler built without a Looper binds to the current thread's looper, which is the
            // main thread here, so the version task starts from the UI thread as AsyncTask.execute
            // needs.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new GetVersionCode().execute();
                }
            }, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("MissingPermission")
    public void registerNetworkCallback() {
        try {
            // The system service is fetched through the static activity reference test1.
            ConnectivityManager connectivityManager = (ConnectivityManager) test1.getSystemService(Context.CONNECTIVITY_SERVICE);
            Log.e("Check Internet", "registerNetworkCallback");
            if (connectivityManager != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // The callback is stored in the same expression so onDestroy can unregister it
                    // later.
                    connectivityManager.registerDefaultNetworkCallback(networkCallback = new ConnectivityManager.NetworkCallback() {
                        @Override
                        public void onAvailable(@NonNull Network network) {
                            AISCommon.IsInternetConnectedOrNot = true;
                        }

                        @Override
                        public void onLost(@NonNull Network network) {
                            AISCommon.IsInternetConnectedOrNot = false;
                        }
                    });
                } else {
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                    // Intents without an action are ignored; for a connectivity change the flag is
                    // recomputed from the currently active network.
                    receiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            String action = null;
                            if (intent != null)
                                action = intent.getAction();
                            if (action == null) {
                                return;
                            }
                            try {
                                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                                    if (context != null) {
                                        isInternetConnectedBrodCastReceiver();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    // Registered on this activity, so it has to be unregistered in onDestroy.
                    registerReceiver(receiver, intentFilter);
                }
            }
        } catch (Exception e) {
            AISCommon.IsInternetConnectedOrNot = false;
        }
    }

    /**
     * Second startup stage, reached from the consent callbacks. It schedules Google sign-in setup
     * two seconds later, sets up Play billing with the encoded key, starts mobile ads and, except
     * for store IDs "7" and "6", runs the store dialog task.
     */
    void furtherProcess() {
        // Guards against a second run if more than one consent callback reaches here.
        if (IsFurtherProcessCalled) {
            return;
        }
        try {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    new GoogleSignInSetupAsync().execute();
                }
            }, 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // setupPlayInApp is not wrapped in a try block, so an exception there skips the remaining
        // steps and leaves IsFurtherProcessCalled false.
        setupPlayInApp(testActivity.getString(R.string.base64_encoded_key));
        try {
            new mobileads().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!AISCommon.MyStore.equals("7") && !AISCommon.MyStore.equals("6")) {
            new AISDialogTask().execute(AISCommon.MyStore);
        }
        // The flag is set only at the end, after all steps have been started.
        IsFurtherProcessCalled = true;
    }

    /**
     * Logs an analytics event carrying GameID as a string parameter named "Value". Until
     * FireBaseInit has created the analytics instance, calls return without logging anything.
     */
    public static void sendFirebaseEvent(String eventName, int GameID) {
        Log.d(TAG, "sendFirebaseEvent: start");
        if (mFirebaseAnalytics == null) {
            return;
        }
        Log.d(TAG, "sendFirebaseEvent: " + eventName);
        try {
            Bundle params = new Bundle();
            params.putString("Value", String.valueOf(GameID));
            mFirebaseAnalytics.logEvent(eventName, params);
        } catch (Exception e) {
            Log.d(TAG, "sendFirebaseEvent: Exception" + eventName);
            e.printStackTrace();
        }
    }

    /**
     * Returns at once when the cached connectivity flag is false. Otherwise asks
     * GoogleApiAvailability for the Play services status and logs the code.
     */
    public void checkPlayServiceUpdate() {
        if (!isInternetConnected()) {
            return;
        }
        // The availability check runs on the calling thread; only the prompt is moved onto the UI
        // thread.
        final GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int result = apiAvailability.isGooglePlayServicesAvailable(testActivity);
        Log.e("PLayService", "1 = " + result);
        // Anything but SUCCESS asks the user to install or update Google Play services
        if (result != ConnectionResult.SUCCESS) {
            Log.e("PLayService", "2 = " + result);
            testActivity.runOnUiThread(new Runnable() {
                public void run() {
                    apiAvailability.makeGooglePlayServicesAvailable(testActivity);
                }
            });
        }
    }

    /**
     * Initializes the Firebase app, analytics and Firestore on a pool thread. A timer set in
     * onPreExecute cancels the task after 10 s; whatever was initialized before that stays in
     * place.
     */
    private static class FireBaseInit extends AsyncTask<Integer[], Integer, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // cancel(true) interrupts a running doInBackground and suppresses onPostExecute; after
            // the task has finished it has no effect.
            try {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cancelAfterTimeout();
                    }
                }, 10000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Integer[]... integers) {
            try {
                FirebaseApp.initializeApp(testActivity);
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(testActivity);
                // db is written from this background thread and later read by Firestore methods on
                // other threads.
                getStaticRef().db = FirebaseFirestore.getInstance();
                Log.d(TAG, "FireBaseInit: db done");
            } catch (Exception e) {
                Log.d(TAG, "FireBaseInit: db Fail");
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            Log.d(TAG, "FireBaseInit: onCancelled");
        }

        /**
         * Runs on the main thread from the 10-second post.
         */
        private void cancelAfterTimeout() {
            cancel(true);
            Log.d(TAG, "FireBaseInit: cancelAfterTimeout");
        }
    }

    /**
     * Starts the Mobile Ads SDK. Its completion callback loads the activity data and initializes
     * the bottom banner, interstitial and rewarded-video units from string resources. The
     * 10-second timer cancels this task, but the completion listener has already been handed to
     * MobileAds and is not affected.
     */
    private static class mobileads extends AsyncTask<Integer[], Integer, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cancelAfterTimeout();
                    }
                }, 10000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Integer[]... integers) {
            try {
                // doInBackground only registers the listener and returns, so the ad units are set
                // up whenever the SDK reports completion, not when this task ends.
                MobileAds.initialize(testActivity, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                        getStaticRef().loadActivityData();
                        getStaticRef().initializeAdmob(Gravity.BOTTOM, testActivity.getString(R.string.admob_id), testActivity.getString(R.string.intersttial_id), testActivity.getString(R.string.rewardvideo_id));
                    }
                });
            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        /**
         * Called on the main thread by the 10-second post.
         */
        private void cancelAfterTimeout() {
            cancel(true);
        }
    }

    /**
     * Asks Play Core whether an update can be installed immediately and, if so, starts the
     * immediate update flow on testActivity with AppUpdateRequestCode.
     */
    public static void AppUpdateAvailable() {
        if (!isInternetConnected()) {
            return;
        }
        // The Play Core in-app update flow needs API 21 or later. appUpdateManager is assigned in
        // onCreate.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Log.d("AppUpdate===", "AppUpdate Available Method Called ");
        // The task only registers a success listener, so it usually finishes well before the
        // 7-second timer, and the timer then has no effect.
        AsyncTask<Integer[], Integer, Void> asyncTask = new AsyncTask<Integer[], Integer, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                try {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            cancelAfterTimeout();
                        }
                    }, 7000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected Void doInBackground(Integer[]... integers) {
                try {
                    // Any exception while requesting the info, such as appUpdateManager still
                    // being null, is logged and the task cancels itself at once.
                    com.google.android.play.core.tasks.Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
                    appUpdateInfoTask.addOnSuccessListener(new com.google.android.play.core.tasks.OnSuccessListener<AppUpdateInfo>() {
                        @Override
                        public void onSuccess(AppUpdateInfo appUpdateInfo) {
                            // Both conditions have to hold: an update is available and the
                            // IMMEDIATE type is allowed; flexible-only updates are ignored.
                            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                                Log.d("AppUpdate===", "AppUpdate Request Start ");
                                try {
                                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, testActivity, AppUpdateRequestCode);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    cancelAfterTimeout();
                }
                return null;
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            private void cancelAfterTimeout() {
                Log.d("AppUpdate===", "AppUpdate Request cancelAfterTimeout ");
                cancel(true);
            }
        };
        asyncTask.execute();
    }

    /**
     * Fetches the published version from the store page and flags a newer version for
     * CheckInstalledAppVersion. Started from loadCommonData 100 ms after it runs.
     */
    private static class GetVersionCode extends AsyncTask<Void, String, String> {
        /**
         * Stays null when the page cannot be read, so onPostExecute then leaves the flag alone.
         */
        String newVersion = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                Log.e("Version Issue", "PreExecute");
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cancelAfterTimeout();
                    }
                }, 15000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        protected String doInBackground(Void... voids) {
            try {
                // Reads the version from the public store page: the own text of the eighth element
                // matching ".hAyfc .htlgb". Jsoup gives up after 5 s. A page with fewer matches
                // leaves the version unread. The task is cancelled after 15 s, and then
                // onPostExecute does not run and the flag keeps its value.
                newVersion = Jsoup.connect("https://play.google.com/store/apps/details?id=" + testActivity.getPackageName() + "&hl=en")
                        .timeout(5000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get()
                        .select(".hAyfc .htlgb").get(7)
                        .ownText();
            } catch (IOException | IndexOutOfBoundsException e) {
                Log.e("Version Issue", "Current version is Check Exception" + newVersion);
                e.printStackTrace();
            }
            return newVersion;
        }

        /**
         * Any non-empty online text that differs from currentVersion sets the flag. The comparison
         * is a plain string equality, so "1.2" against "1.2.0" also counts as a new version.
         */
        @Override
        protected void onPostExecute(String onlineVersion) {
            super.onPostExecute(onlineVersion);
            Log.e("Version Issue", "PostExecute onlineVersion" + onlineVersion);
            if (onlineVersion != null && !onlineVersion.isEmpty()) {
                Log.e("Version Issue", "PostExecute CurrentVersion" + currentVersion);
                if (!currentVersion.equals(onlineVersion)) {
                    IsNewVersionAvailable = true;
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        private void cancelAfterTimeout() {
            cancel(true);
        }
    }

    /**
     * Needs db; reads the moregamesdata document, stores its field map in MoreAppData and then
     * starts the image downloads. A missing document or a failed read is only logged.
     */
    private void readMoreAppData() {
        if (db == null) return;
        try {
            // The Firestore get runs asynchronously; the listener fires later on the main thread.
            DocumentReference docRef = db.collection("moregamesdb").document("moregamesdata");
            docRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                @Override
                public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                    if (task.isSuccessful()) {
                        DocumentSnapshot document = task.getResult();
                        if (document != null) {
                            if (document.exists()) {
                                Log.d(TAG, "DocumentSnapshot data: " + document.getData());
                                MoreAppData = document.getData();
                                try {
                                    downloadMoreAppImgs();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Log.d(TAG, "No such document");
                            }
                        }
                    } else {
                        Log.d(TAG, "get failed with ", task.getException());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For each key of MoreAppData, treated as a storage URL, downloads the file into a new temp
     * PNG file and logs the outcome. The 5-second timer cancels only the loop; downloads already
     * handed to Firebase Storage keep running.
     */
    private static void downloadMoreAppImgs() throws IOException {
        AsyncTask<Integer[], Integer, Void> asyncTask = new AsyncTask<Integer[], Integer, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                try {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            cancelAfterTimeout();
                        }
                    }, 5000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected Void doInBackground(Integer[]... integers) {
                try {
                    FirebaseStorage storage = FirebaseStorage.getInstance();
                    // Values and keys are taken as separate arrays from the same map.
                    Object[] AllPath = MoreAppData.values().toArray();
                    Object[] AllDoc = MoreAppData.keySet().toArray();

                    Log.e(TAG, "path size : " + AllPath.length);
                    for (int i = 0; i < AllDoc.length; i++) {
                        Log.e(TAG, " " + AllDoc[i].toString());
                        // getReferenceFromUrl throws for a key that is not a storage URL; the
                        // outer catch then ends the loop for the remaining keys.
                        StorageReference filesRef = storage.getReferenceFromUrl(AllDoc[i].toString());

                        // Each key gets its own temp file in the default temp directory.
                        final File MoreAppImgPath = File.createTempFile("images", ".png");
                        try {
                            filesRef.getFile(MoreAppImgPath).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                                @Override
                                public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                                    // Local temp file has been created
                                    Log.w(TAG, "Download Success : img : " + MoreAppImgPath.getAbsolutePath());
                                    Log.w(TAG, "Download Success : url : " + AllPath[0].toString());
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception exception) {
                                    Log.w(TAG, "Download Fail");
                                }
                            });
                        } catch (Exception e) {
                            Log.e(TAG, "Exception");
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            private void cancelAfterTimeout() {
                Log.d("AppUpdate===", "AppUpdate Request cancelAfterTimeout ");
                cancel(true);
            }
        };
        asyncTask.execute();
    }

    /**
     * Same flow as readMoreAppData for the moregamesbtndata document, storing the map in
     * MoreAppBTNData.
     */
    private void readMoreAppBTNData() {
        if (db == null) return;
        try {
            DocumentReference docRef = db.collection("moregamesbtndb").document("moregamesbtndata");
            docRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                @Override
                public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                    if (task.isSuccessful()) {
                        DocumentSnapshot document = task.getResult();
                        if (document != null && document.exists()) {
                            Log.d(TAG, "DocumentSnapshot data: " + document.getData());
                            MoreAppBTNData = document.getData();
                            try {
                                downloadMoreAppBTNImgs();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.d(TAG, "No such document");
                        }
                    } else {
                        Log.d(TAG, "get failed with ", task.getException());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads only the file named by the first key of MoreAppBTNData into a temp PNG. An empty
     * map makes AllDoc[0] throw, and the outer catch logs it.
     */
    private static void downloadMoreAppBTNImgs() throws IOException {
        try {
            FirebaseStorage storage = FirebaseStorage.getInstance();
            Object[] AllPath = MoreAppBTNData.values().toArray();
            Object[] AllDoc = MoreAppBTNData.keySet().toArray();

            Log.e(TAG, "path size : " + AllPath.length);
            StorageReference filesRef = storage.getReferenceFromUrl(AllDoc[0].toString());

            final File MoreAppImgPath = File.createTempFile("images", ".png");
            try {
                filesRef.getFile(MoreAppImgPath).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                        // Local temp file has been created
                        Log.w(TAG, "Download Success : img : " + MoreAppImgPath.getAbsolutePath());
                        Log.w(TAG, "Download Success : url : " + AllPath[0].toString());
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        Log.w(TAG, "Download Fail");
                    }
                });
            } catch (Exception e) {
                Log.e(TAG, "Exception");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First half of one more-apps step. Offline, it toasts a message and returns without
     * downloading. Online, it records the name and posts the shared DownloadMoreFromURL to the UI
     * thread with the file name and task name. The 5-second timer cancels only this wrapper, not
     * the step it has posted.
     */
    public static void downloadMoreFromURL(final String name, final String TaskName) {
        AsyncTask<Integer[], Integer, Void> asyncTask = new AsyncTask<Integer[], Integer, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                try {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            cancelAfterTimeout();
                        }
                    }, 5000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected Void doInBackground(Integer[]... integers) {
                // Runs on the background thread, so the toast is posted to the main looper.
                if (!isInternetConnected()) {
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Toast toast = Toast.makeText(Cocos2dxActivity.me, "Check Your Internet Connection", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 30);
                            toast.show();
                        }
                    }, 100);
                    return null;
                }

                // Records the name in the shared static before the step starts.
                nameOfFile = name;
                Log.e(TAG, "File Download Step2.2");
                try {
                    testActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // AsyncTask.execute must be called on the main thread and works only
                            // once per instance. That is why this call is posted with
                            // runOnUiThread. It is also why DownloadMoreFromURL's onPostExecute and
                            // onCancelled put a fresh instance into MoreAppdownloadFileFromURL.
                            MoreAppdownloadFileFromURL.execute(name, TaskName);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.e(TAG, "File Download Step2.3");

                return null;
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            private void cancelAfterTimeout() {
                Log.d("AppUpdate===", "AppUpdate Request cancelAfterTimeout ");
                cancel(true);
            }
        };
        asyncTask.execute();
    }

    /**
     * One step of the more-apps download chain. TaskName decides what happens to the downloaded
     * file: "ReadXML" parses the feed, while "ReadMoreSlide" and "ReadMoreBTN" collect image paths
     * one at a time. A step that throws, gets a non-200 reply or hits the 7 s timeout ends in
     * onCancelled instead of onPostExecute, so the chain stops at that step and leaves a fresh
     * instance for the next downloadMoreFromURL.
     */
    static class DownloadMoreFromURL extends AsyncTask<String, String, String> {

        /**
         * Full path under the app's files directory where this step writes its file; onPostExecute
         * records it into the slide or button lists.
         */
        String saveLocation;
        /**
         * Step kind passed as the second argument to execute; onPostExecute branches on it without
         * regard to case.
         */
        String TaskName = null;

        @Override
        protected void onPreExecute() {
            Log.e(TAG, "File Download Step3");
            super.onPreExecute();
            try {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cancelAfterTimeout();
                    }
                }, 7000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... f_url) {
            // Both arguments are required: the file name relative to the base URL and the task
            // name. The name also becomes the local file name, so a name with directory parts
            // needs those directories to exist.
            filename = f_url[0];
            TaskName = f_url[1];
            Log.e(TAG, "File Download Step4 task : " + TaskName);
            Log.e(TAG, filename);

            // Ensures the files directory exists before saving.
            File file = new File(testActivity.getFilesDir(), "");
            file.mkdirs();
            saveLocation = file.getAbsolutePath() + File.separator + filename;
            int count;
            String pageSaveURL = AISActivity.isAisStoreInstalled(Cocos2dxActivity.me) ? MoreAppLiveURL : MoreAppLiveURL;
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                {
                    Log.e(TAG, "File Download Step5");
                    // The name is appended to the base URL unchanged.
                    URL url = new URL(pageSaveURL + filename);
                    Log.e(TAG, "File Download Step5.1");
                    connection = (HttpURLConnection) url.openConnection();
                    Log.e(TAG, "File Download Step5.2");
                    // getContentLength returns -1 when the server sends no length, which makes the
                    // progress figures negative; they are unused here because onProgressUpdate is
                    // empty. A zero length with a non-empty body makes the long division throw
                    // ArithmeticException, which the catch below turns into a cancel.
                    connection.connect();
                    Log.e(TAG, "File Download Step5.3");
                    // this will be useful so that you can show a typical 0-100% progress bar
                    int fileLength = connection.getContentLength();
                    Log.e(TAG, "File Download Step5.4");
                    // download the file
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        Log.e(TAG, "File Download Step5.5");
                        Log.e(TAG, "HttpURLConnection Not OK : " + connection.getResponseCode());
                        // cancel(true) followed by return null routes the result to onCancelled
                        // instead of onPostExecute, which ends the chain at this step.
                        cancel(true);
                        return null;
                    }
                    Log.e(TAG, "File Download Step6");
                    // input stream to read file
                    input = connection.getInputStream();
                    // Output stream to write file
                    output = new FileOutputStream(saveLocation);
                    // Reads in 10 KB chunks until end of stream.
                    byte data[] = new byte[1024 * 10];
                    long total = 0;
                    while ((count = input.read(data)) != -1) {
                        total += count;

                        // publishing the progress....
                        publishProgress("" + (int) ((total * 100) / fileLength));

                        // writing data to file
                        output.write(data, 0, count);
                    }
                }
            } catch (Exception e) {
                // Any failure cancels the step; a partly written file stays on disk.
                e.printStackTrace();
                cancel(true);
                Log.e(TAG, "File Download Exception");
            } finally {
                // Streams are closed in the finally block on every path; a close failure also
                // cancels the task.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    cancel(true);
                }
                if (connection != null)
                    connection.disconnect();
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            // Reached directly or through onCancelled(String), whose default implementation calls
            // this one, so a fresh instance is in place for the next downloadMoreFromURL.
            super.onCancelled();
            MoreAppdownloadFileFromURL = new DownloadMoreFromURL();
        }

        /**
         * Calls super, which forwards to onCancelled() and so replaces the shared instance.
         */
        @Override
        protected void onCancelled(String result) {
            super.onCancelled(result);
        }

        /**
         * Progress is ignored for more-apps downloads.
         */
        @Override
        protected void onProgressUpdate(String... progress) {
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                Log.e(TAG, "File Download Step7");
                // The shared instance is replaced before any new step is posted, because the used
                // one cannot execute again.
                MoreAppdownloadFileFromURL = new DownloadMoreFromURL();
                Log.e(TAG, "File Download Step8    " + filename);
                Log.e(TAG, "File Download Step9    " + saveLocation);

                // ReadXML parses the downloaded feed and starts the image chain; ReadMoreSlide and
                // ReadMoreBTN record one saved image each and either request the next or report
                // the full set to native code.
                if (TaskName.equalsIgnoreCase("ReadXML")) {
                    XmlSaveLocation = saveLocation;
                    // The feed path is kept in XmlSaveLocation as well as used for reading.
                    File readFile = new File(XmlSaveLocation);
                    InputStream is = null;
                    try {
                        is = new FileInputStream(readFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    try {
                        // Each feed read starts from empty lists. parse closes the stream. If the
                        // file was missing, is stays null, and the Throwable catch ends this step
                        // without further downloads.
                        for (List<String> list : Arrays.asList(MoreGameList, MoreExtras, IsMoreGameEnable, MoreSlideSaveLocation, MoreBTNSaveLocation))
                            list.clear();
                        // parse returns one Entry per Game element; readEntry also fills
                        // MoreGameList, IsMoreGameEnable and MoreExtras and reports the extras to
                        // native code as it goes.
                        List<Entry> AppData = parse(is);
                        Log.e(TAG, "parse xml");
                        List<String> MoreInterstitialImgLocal = new ArrayList<>();
                        List<String> MoreInterstitialUrlLocal = new ArrayList<>();
                        List<String> MoreButtonImgLocal = new ArrayList<>();
                        List<String> MoreButtonUrlLocal = new ArrayList<>();
                        // Merges the lists of all Game entries into four flat lists.
                        for (int i = 0; i < AppData.size(); i++) {
                            Entry entry = AppData.get(i);

                            // Any string that contains this app's package name is dropped; each of
                            // the four lists is filtered separately.
                            for (int j = 0; j < entry.MoreInterstitialImg.size(); j++) {
                                if (!entry.MoreInterstitialImg.get(j).contains(testActivity.getApplication().getPackageName()))
                                    MoreInterstitialImgLocal.add(entry.MoreInterstitialImg.get(j));
                            }
                            for (int j = 0; j < entry.MoreInterstitialUrl.size(); j++) {
                                if (!entry.MoreInterstitialUrl.get(j).contains(testActivity.getApplication().getPackageName()))
                                    MoreInterstitialUrlLocal.add(entry.MoreInterstitialUrl.get(j));
                            }
                            for (int j = 0; j < entry.MoreButtonImg.size(); j++) {
                                if (!entry.MoreButtonImg.get(j).contains(testActivity.getApplication().getPackageName()))
                                    MoreButtonImgLocal.add(entry.MoreButtonImg.get(j));
                            }
                            for (int j = 0; j < entry.MoreButtonUrl.size(); j++) {
                                if (!entry.MoreButtonUrl.get(j).contains(testActivity.getApplication().getPackageName()))
                                    MoreButtonUrlLocal.add(entry.MoreButtonUrl.get(j));
                            }
                        }
                        // The merged result replaces MoreAppDetails for the slide and button steps
                        // that follow.
                        MoreAppDetails = new Entry(MoreInterstitialImgLocal, MoreInterstitialUrlLocal, MoreButtonImgLocal, MoreButtonUrlLocal);
                        // The chain starts with slide images if there are any, otherwise with
                        // button images; with neither, nothing more is downloaded.
                        if (MoreAppDetails.MoreInterstitialImg.size() > 0) {
                            downloadMoreFromURL(MoreAppDetails.MoreInterstitialImg.get(0), "ReadMoreSlide");
                        } else if (MoreAppDetails.MoreButtonImg.size() > 0) {
                            downloadMoreFromURL(MoreAppDetails.MoreButtonImg.get(0), "ReadMoreBTN");
                        }
                    } catch (ConcurrentModificationException e) {
                        e.printStackTrace();
                    } catch (Throwable throwable) {
                    }
                } else if (TaskName.equalsIgnoreCase("ReadMoreSlide")) {
                    try {
                        // Slides are fetched one at a time, and the next index is the count saved
                        // so far. With three images: after the first save the size is 1, so index
                        // 1 is fetched; after the third the size 3 equals the list size, so all
                        // paths and URLs go to native code.
                        MoreSlideSaveLocation.add(saveLocation);
                        // Paths are passed in save order and URLs in feed order, pairing them by
                        // index.
                        if (MoreSlideSaveLocation.size() == MoreAppDetails.MoreInterstitialImg.size()) {
                            String[] MoreAppImg = new String[MoreSlideSaveLocation.size()];
                            String[] MoreAppUrl = new String[MoreAppDetails.MoreInterstitialUrl.size()];
                            for (int i = 0; i < MoreSlideSaveLocation.size(); i++) {
                                MoreAppImg[i] = MoreSlideSaveLocation.get(i);
                            }
                            for (int i = 0; i < MoreAppDetails.MoreInterstitialUrl.size(); i++) {
                                MoreAppUrl[i] = MoreAppDetails.MoreInterstitialUrl.get(i);
                            }
                            AndroidJNI.getMoreAppImgPath(MoreAppImg, MoreAppUrl);
                            // After the slides are reported, the button chain starts at index 0.
                            // With no button images, get(0) throws and the catch ends the chain
                            // quietly.
                            downloadMoreFromURL(MoreAppDetails.MoreButtonImg.get(0), "ReadMoreBTN");
                        } else {
                            // Requests the next slide image; the step that saves it re-enters this
                            // branch.
                            downloadMoreFromURL(MoreAppDetails.MoreInterstitialImg.get(MoreSlideSaveLocation.size()), "ReadMoreSlide");
                        }
                    } catch (ConcurrentModificationException e) {
                        e.printStackTrace();
                    } catch (Throwable throwable) {
                    }
                } else if (TaskName.equalsIgnoreCase("ReadMoreBTN")) {
                    try {
                        // Same counting scheme as the slides: each save appends a path, and once
                        // the count equals the number of button images the set is sent to native
                        // code and the chain ends.
                        MoreBTNSaveLocation.add(saveLocation);
                        if (MoreBTNSaveLocation.size() == MoreAppDetails.MoreButtonImg.size()) {
                            String[] MoreAppImg = new String[MoreBTNSaveLocation.size()];
                            String[] MoreAppUrl = new String[MoreAppDetails.MoreButtonUrl.size()];
                            for (int i = 0; i < MoreBTNSaveLocation.size(); i++) {
                                MoreAppImg[i] = MoreBTNSaveLocation.get(i);
                            }
                            for (int i = 0; i < MoreAppDetails.MoreButtonUrl.size(); i++) {
                                MoreAppUrl[i] = MoreAppDetails.MoreButtonUrl.get(i);
                            }
                            // Last step of the chain; no further download is started from here.
                            AndroidJNI.getMoreAppBtnImgPath(MoreAppImg, MoreAppUrl);
                        } else {
                            downloadMoreFromURL(MoreAppDetails.MoreButtonImg.get(MoreBTNSaveLocation.size()), "ReadMoreBTN");
                        }
                    } catch (ConcurrentModificationException e) {
                        e.printStackTrace();
                    } catch (Throwable throwable) {
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void cancelAfterTimeout() {
            Log.d("AppUpdate===", "AppUpdate Request cancelAfterTimeout ");
            cancel(true);
        }
    }

    /**
     * Parses the more-apps XML with namespace processing off and encoding detection left to the
     * parser. nextTag moves to the root element before readFeed checks it. The stream is closed in
     * finally whether parsing succeeds or fails.
     */
    public static List<Entry> parse(InputStream in) throws XmlPullParserException, IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            parser.nextTag();
            return readFeed(parser);
        } finally {
            in.close();
        }
    }

    /**
     * Expects a Company root and collects one Entry per direct Game child, skipping any other
     * child subtree. Every error, including a wrong root name, is swallowed and the entries read
     * so far are returned, so a bad feed yields a short or empty list.
     */
    private static List<Entry> readFeed(XmlPullParser parser) throws XmlPullParserException, IOException {
        List<Entry> entries = new ArrayList<Entry>();
        try {

            // require throws when the current element is not Company; the Throwable catch then
            // returns the empty list.
            parser.require(XmlPullParser.START_TAG, ns, "Company");
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                // Starts by looking for the entry tag
                if (name.equals("Game")) {
                    // readEntry consumes the Game element through its end tag, so the loop
                    // continues at the next sibling.
                    entries.add(readEntry(parser));
                } else {
                    skip(parser);
                }
            }
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        } catch (Throwable throwable) {
        }
        return entries;
    }

    // One <Game> entry of the more-apps XML feed.
    public static class Entry {
        /**
         * Parallel lists by index: interstitial image names with their target URLs, and button
         * image names with theirs.
         */
        final List<String> MoreInterstitialImg;
        final List<String> MoreInterstitialUrl;
        final List<String> MoreButtonImg;
        final List<String> MoreButtonUrl;

        /**
         * Private, but the outer class can still call it; the lists are stored as given, not
         * copied.
         */
        private Entry(List<String> MoreInterstitialImg, List<String> MoreInterstitialUrl, List<String> MoreButtonImg, List<String> MoreButtonUrl) {
            this.MoreInterstitialImg = MoreInterstitialImg;
            this.MoreInterstitialUrl = MoreInterstitialUrl;
            this.MoreButtonImg = MoreButtonImg;
            this.MoreButtonUrl = MoreButtonUrl;
        }
    }

    // Parses the contents of a Game entry; unknown tags are skipped.
    private static Entry readEntry(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Reads one Game element. Each known child is a wrapper whose child elements, whatever
        // their tag names, contribute their text to the matching list. Extras children whose tag
        // names contain "com." are recorded as package names with a flag string; the other Extras
        // children are numeric values.
        parser.require(XmlPullParser.START_TAG, ns, "Game");
        List<String> MoreInterstitialImg = new ArrayList<>();
        List<String> MoreInterstitialUrl = new ArrayList<>();
        List<String> MoreButtonImg = new ArrayList<>();
        List<String> MoreButtonUrl = new ArrayList<>();
        try {
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                // Tag names are matched exactly and case-sensitively; any other child is skipped
                // whole.
                if (name.equals("MoreInterstitialImg")) {
                    parser.require(XmlPullParser.START_TAG, ns, "MoreInterstitialImg");
                    while (parser.next() != XmlPullParser.END_TAG) {
                        if (parser.getEventType() != XmlPullParser.START_TAG) {
                            continue;
                        }
                        String ImgUrl = readTitle(parser, parser.getName());
                        MoreInterstitialImg.add(ImgUrl);
                    }
                } else if (name.equals("MoreInterstitialUrl")) {
                    parser.require(XmlPullParser.START_TAG, ns, "MoreInterstitialUrl");
                    while (parser.next() != XmlPullParser.END_TAG) {
                        if (parser.getEventType() != XmlPullParser.START_TAG) {
                            continue;
                        }
                        String Url = readTitle(parser, parser.getName());
                        MoreInterstitialUrl.add(Url);
                    }
                } else if (name.equals("MoreButtonImg")) {
                    parser.require(XmlPullParser.START_TAG, ns, "MoreButtonImg");
                    while (parser.next() != XmlPullParser.END_TAG) {
                        if (parser.getEventType() != XmlPullParser.START_TAG) {
                            continue;
                        }
                        String ImgUrl = readTitle(parser, parser.getName());
                        MoreButtonImg.add(ImgUrl);
                    }
                } else if (name.equals("MoreButtonUrl")) {
                    parser.require(XmlPullParser.START_TAG, ns, "MoreButtonUrl");
                    while (parser.next() != XmlPullParser.END_TAG) {
                        if (parser.getEventType() != XmlPullParser.START_TAG) {
                            continue;
                        }
                        String Url = readTitle(parser, parser.getName());
                        MoreButtonUrl.add(Url);
                    }
                } else if (name.equals("Extras")) {
                    // Extras are appended to the static lists shared across every Game entry, not
                    // to this entry's lists.
                    parser.require(XmlPullParser.START_TAG, ns, "Extras");
                    while (parser.next() != XmlPullParser.END_TAG) {
                        if (parser.getEventType() != XmlPullParser.START_TAG) {
                            continue;
                        }
                        // A tag name such as a package name selects the enable-flag path; the tag
                        // name itself is recorded as the package.
                        if (parser.getName().contains("com.")) {
                            String extras = readTitle(parser, parser.getName());
                            Log.e(TAG, "Extras 1 : " + parser.getName() + " = " + extras);
                            // MoreGameList, IsMoreGameEnable and MoreExtras are static and are
                            // only appended to here. They grow across <Game> entries; the ReadXML
                            // step empties them before each feed read.
                            MoreGameList.add(parser.getName());
                            IsMoreGameEnable.add(extras);
                        } else {
                            // Other Extras children are expected to hold integers, which are
                            // parsed right after the loop.
                            String extras = readTitle(parser, parser.getName());
                            Log.e(TAG, "Extras : " + parser.getName() + " = " + extras);
                            MoreExtras.add(extras);
                        }
                    }
                } else {
                    skip(parser);
                }
            }
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        } catch (Throwable throwable) {
        }
        try {
            // Converts all MoreExtras collected so far, across every entry read so far, and passes
            // them to native code, so native code receives a growing array once per Game element.
            // A non-numeric value throws, skips the enable check below and is only logged.
            int[] MoreExtrasArray = new int[MoreExtras.size()];
            for (int i = 0; i < MoreExtras.size(); i++) {
                MoreExtrasArray[i] = Integer.valueOf(MoreExtras.get(i));
            }
            AndroidJNI.getMoreAppExtras(MoreExtrasArray);

            for (int i = 0; i < MoreGameList.size(); i++) {
                Log.e(TAG, " " + MoreGameList.get(i) + " = " + testActivity.getApplication().getPackageName());
                // Only the flag stored for this app's own package name is applied, and to this
                // entry's lists. The first character controls the interstitial lists and the
                // second the button lists; "0" empties them. For example, "01" clears the
                // interstitial image and URL lists and keeps the button lists. A flag shorter than
                // two characters throws, and the catch leaves the button lists untouched.
                if (MoreGameList.get(i).equalsIgnoreCase(testActivity.getApplication().getPackageName())) {
                    Log.e(TAG, "IsMoreGameEnable.get(i).toString().charAt(0) = " + IsMoreGameEnable.get(i).charAt(0));
                    if (IsMoreGameEnable.get(i).charAt(0) == '0') {
                        for (int j = 0; j < MoreInterstitialImg.size(); j++) {
                            MoreInterstitialImg.remove(j);
                            MoreInterstitialUrl.remove(j);
                        }
                        // clear() leaves both lists empty regardless of what the loop above
                        // removed.
                        MoreInterstitialImg.clear();
                        MoreInterstitialUrl.clear();
                    }
                    Log.e(TAG, "IsMoreGameEnableLocal.get(i).toString().charAt(1) = " + IsMoreGameEnable.get(i).charAt(1));
                    // The second flag character applies the same rule to the button lists.
                    if (IsMoreGameEnable.get(i).charAt(1) == '0') {
                        for (int j = 0; j < MoreButtonImg.size(); j++) {
                            MoreButtonImg.remove(j);
                            MoreButtonUrl.remove(j);
                        }
                        MoreButtonImg.clear();
                        MoreButtonUrl.clear();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The returned entry holds this Game's lists, possibly emptied by the flag rule.
        return new Entry(MoreInterstitialImg, MoreInterstitialUrl, MoreButtonImg, MoreButtonUrl);
    }

    // Reads the text of the given tag.
    private static String readTitle(XmlPullParser parser, final String tag) throws IOException, XmlPullParserException {
        // Requires the parser to sit on the start tag of that name, then leaves it on the matching
        // end tag.
        parser.require(XmlPullParser.START_TAG, ns, tag);
        String title = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, tag);
        return title;
    }

    // Extracts the text value of the current tag.
    private static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        // An element with no text, such as an empty tag, yields the empty string.
        String result = "";
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            // After the text, nextTag moves to the end tag that readTitle then requires.
            parser.nextTag();
        }
        return result;
    }

    /**
     * Skips the current element with everything inside it by tracking nesting depth. For
     * <a><b/></a>: starting at <a> the depth is 1, <b> raises it to 2, </b> lowers it to 1 and
     * </a> to 0, which stops with the parser on </a>. It throws if the parser is not on a start
     * tag.
     */
    private static void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

    /**
     * Reports the flag set by GetVersionCode, or false while isUpdateShow is false. The store
     * check runs asynchronously, so an early call can return false even if an update exists.
     */
    public static boolean CheckInstalledAppVersion() {
        Log.e("Check Version", "IsNewVersionAvailable" + IsNewVersionAvailable);
        if (isUpdateShow)
            return IsNewVersionAvailable;
        return false;
    }

    /**
     * Copies a bundled asset of the given name into the files directory under the same name. A
     * missing asset or any IO error is swallowed, leaving no file or a partial file, and both
     * streams are closed in the finally block.
     */
    public static void SaveFileToLocation(String name) {

        AssetManager assetManager = testActivity.getAssets();

        InputStream in = null;
        OutputStream out = null;
        try {
            in = assetManager.open(name);

            File outDir = new File(testActivity.getFilesDir(), "");
            outDir.mkdirs();
            // The asset name is used as a relative path, so names containing directories need
            // those directories to already exist under the files directory.
            String saveLocation = outDir.getAbsolutePath() + File.separator + name;
            out = new FileOutputStream(saveLocation);

            copyFile(in, out);

        } catch (IOException e) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // NOOP
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // NOOP
                }
            }
        }
    }

    /**
     * Copies until end of stream in 1 KB chunks; the caller owns and closes both streams.
     */
    private static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Starts a single level download. Offline, it shows a toast and sends the cancel callback 100
     * ms later and starts nothing. Otherwise a fresh DownloadFileFromURL is executed with the
     * name; its progress, cancel and success reports reach native code through AndroidJNI.
     */
    public static void downloadFilesFromURL(final String name, final int taskNo) {
        if (!isInternetConnected()) {
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast toast = Toast.makeText(Cocos2dxActivity.me, "Check Your Internet Connection", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 30);
                    toast.show();
                    AndroidJNI.downLoadCancelCallback(true);
                }
            }, 100);
            return;
        }
        // Records the requested name before the task starts.
        nameOfFile = name;
        try {
            try {
                // A new task instance is used for every call, so two calls can download at the
                // same time while sharing the static filename.
                new DownloadFileFromURL().execute(name);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                AndroidJNI.downLoadCancelCallback(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AndroidJNI.downLoadCancelCallback(true);
        }
    }

    /**
     * Downloads one archive into the files directory, reports percentages to native code, and on
     * success unzips it into the same directory. A non-200 reply, an exception or a failed close
     * cancels the task, and onCancelled sends the cancel callback.
     */
    private static class DownloadFileFromURL extends AsyncTask<String, String, String> {

        /**
         * Path of the saved archive, set in doInBackground and used by the unzip in onPostExecute.
         */
        String saveLocation;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                Log.e("File Download Step4.0.1", "File Download Step4.0.1");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... f_url) {
            filename = f_url[0];
            File file = new File(testActivity.getFilesDir(), "");
            file.mkdirs();
            saveLocation = file.getAbsolutePath() + File.separator + filename;
            int count;
            // The base URL is chosen by whether the store app is installed: LocalURL if it is,
            // LiveURL if not.
            String pageSaveURL = AISActivity.isAisStoreInstalled(Cocos2dxActivity.me) ? LocalURL : LiveURL;
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                {
                    URL url = new URL(pageSaveURL + filename);

                    connection = (HttpURLConnection) url.openConnection();
                    // A length of -1 for an unknown size makes the reported percentages negative;
                    // a length of 0 with a non-empty body throws in the division and cancels the
                    // download.
                    connection.connect();
                    // this will be useful so that you can show a typical 0-100% progress bar
                    int fileLength = connection.getContentLength();

                    // download the file
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        // Routes completion to onCancelled, which tells native code the download
                        // was cancelled.
                        cancel(true);
                        return null;
                    }
                    input = connection.getInputStream();
                    output = new FileOutputStream(saveLocation);

                    byte data[] = new byte[1024 * 10];
                    long total = 0;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // Percentage of this file, e.g. 51200 of 204800 bytes gives 25; the value
                        // is sent as a string.
                        publishProgress("" + (int) ((total * 100) / fileLength));
                        output.write(data, 0, count);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                cancel(true);
            } finally {
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    cancel(true);
                }
                if (connection != null)
                    connection.disconnect();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Runs on the main thread and forwards the string percentage unchanged.
            AndroidJNI.getDownloadPercentage(progress[0]);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // onCancelled(String) forwards here through its default implementation, so every
            // cancel path reaches this callback.
            AndroidJNI.downLoadCancelCallback(true);
        }

        /**
         * Calls super, which forwards to onCancelled() and so sends the cancel callback.
         */
        @Override
        protected void onCancelled(String result) {
            super.onCancelled(result);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // onPostExecute runs on the main thread, so the archive is extracted on a pool
                // thread.
                final String unzipLocation = testActivity.getFilesDir().toString();
                // The shared filename is copied now, because another task could overwrite it
                // before the pool thread runs; unzip reports it to native code as the level name.
                final String level = filename;
                AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        unzip(saveLocation, unzipLocation, level);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Downloads one more-apps page file into the files directory and hands its path to native code
     * on success. Cancellation, from a non-200 reply or an exception, is only logged and native
     * code is not told.
     */
    static class DownloadMoreFileFromURL extends AsyncTask<String, String, String> {

        String saveLocation;

        @Override
        protected void onPreExecute() {
            Log.e("More Download Step3", "More Download Step3");
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... f_url) {
            Morefilename = f_url[0];
            Log.e("More Download Step4", "More Download Step4");
            Log.e("More name", Morefilename);

            File file = new File(testActivity.getFilesDir(), "");
            file.mkdirs();
            saveLocation = file.getAbsolutePath() + File.separator + Morefilename;
            Log.e("More SAVE LOCATION", "PATH : " + saveLocation);
            int count;
            // The base URL depends on whether the store app is installed.
            String pageSaveURL = AISActivity.isAisStoreInstalled(Cocos2dxActivity.me) ? MoreLocalURL : MoreLiveURL;
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                Log.e("More Download Step5", "More Download Step5");
                URL url = new URL(pageSaveURL + Morefilename);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                int fileLength = connection.getContentLength();

                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    Log.e("HttpURLConnection", "HttpURLConnection Not OK : " + connection.getResponseCode());
                    cancel(true);
                    return null;
                }
                Log.e("More Download Step6", "More Download Step6");
                input = connection.getInputStream();
                output = new FileOutputStream(saveLocation);

                byte data[] = new byte[1024 * 10];
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    publishProgress("" + (int) ((total * 100) / fileLength));
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                e.printStackTrace();
                cancel(true);
            } finally {
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    cancel(true);
                }
                if (connection != null)
                    connection.disconnect();
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            // Logs only; no native callback is made on this path.
            super.onCancelled();
            Log.e("More Download CANCELED", "CANCELED");
        }

        @Override
        protected void onCancelled(String result) {
            super.onCancelled(result);
            Log.e("More Download CANCELED", "CANCELED");
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("More Download Step7", "More Download Step7");
            // Passes the saved path; Morefilename is the shared static and may already belong to a
            // later task.
            AndroidJNI.getMorePath(saveLocation);
            Log.e("More Download Step8", "More Download Step8    " + Morefilename);
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }
    }

    /**
     * Hands the archive path, the files directory, the activity and the level name to
     * AsyncExtractor and starts it. The completion listener is empty, and any exception while
     * starting is only logged.
     */
    public static void unzippingFile(final String SourceZipLocation, final String level) {
        try {
            String des = testActivity.getFilesDir().toString();
            AsyncExtractor extractor = new AsyncExtractor(SourceZipLocation, des, testActivity, level);
            extractor.setOnCompletedListner(new AsyncExtractor.OnCompleted() {
                @Override
                public void onComplete() {
                }
            });
            extractor.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Extracts a zip into location, dropping each entry's first path segment. Returns true after
     * all entries are processed and false on any exception, after sending the cancel callback.
     * Each successfully written file entry calls downloadFIleSuccess with level while no write has
     * failed, so an archive with several files reports success once per file.
     */
    public static Boolean unzip(final String zipFile, final String location, final String level) {
        int BUFFER_SIZE = 8192;
        boolean IsDownloadSucessfull = true;

        ZipInputStream zipin = null;
        try {
            zipin = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
            // The canonical base is the reference for the path check on each entry.
            String canonicalBase = new File(location).getCanonicalPath();
            ZipEntry ze = null;
            while ((ze = zipin.getNextEntry()) != null) {
                String name = ze.getName();
                name = name.substring(name.indexOf("/") + 1);   // drops the top-level folder
                // For example "levels/a/b.png" becomes "a/b.png"; a name without a slash has
                // indexOf -1, so substring(0) keeps it unchanged.
                File unzipFile = new File(location, name);
                String canonicalTarget = unzipFile.getCanonicalPath();
                // Rejects any entry whose canonical target is neither the base itself nor inside
                // it. For example "pack/../../x" becomes "../../x", resolves above location and
                // throws, so extraction stops and the method returns false.
                if (!canonicalTarget.equals(canonicalBase)
                        && !canonicalTarget.startsWith(canonicalBase + File.separator)) {
                    IsDownloadSucessfull = false;
                    throw new FileNotFoundException("Invalid path: " + canonicalTarget);
                }

                // Directory entries create themselves, file entries their parent; a failed mkdirs
                // sends the cancel callback and throws.
                File directory = ze.isDirectory() ? unzipFile : unzipFile.getParentFile();
                if (directory != null && !directory.isDirectory() && !directory.mkdirs()) {
                    IsDownloadSucessfull = false;
                    AndroidJNI.downLoadCancelCallback(true);
                    throw new FileNotFoundException("Invalid path: " + directory.getAbsolutePath());
                }
                // Directory entries have nothing to write.
                if (ze.isDirectory()) continue;
                FileOutputStream fileOutputStream = new FileOutputStream(unzipFile);
                try {
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int moreBytes;
                    while ((moreBytes = zipin.read(buffer)) != -1)
                        fileOutputStream.write(buffer, 0, moreBytes);
                } catch (Exception e) {
                    // A write failure marks the archive as failed and sends the cancel callback,
                    // but later entries are still extracted; they no longer report success.
                    IsDownloadSucessfull = false;
                    e.printStackTrace();
                    AndroidJNI.downLoadCancelCallback(true);
                } finally {
                    fileOutputStream.close();
                }
                // The success callback runs per file entry, only while no earlier write has
                // failed.
                if (IsDownloadSucessfull)
                    AndroidJNI.downloadFIleSuccess(level);
            }
            // Reached after the last entry even if some writes failed; those failures were already
            // reported through the cancel callback.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a rejected path, ends extraction and reports a cancel.
            AndroidJNI.downLoadCancelCallback(true);
        } finally {
            if (zipin != null) {
                try {
                    zipin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Returns the cached flag kept up to date by registerNetworkCallback; no probe is made here.
     */
    public static boolean isInternetConnected() {
        return AISCommon.IsInternetConnectedOrNot;
    }

    /**
     * Recomputes the cached flag from whichever network is active. Any active network counts as
     * connected, whether or not it actually reaches the internet. A null ConnectivityManager
     * leaves the flag unchanged.
     */
    public static void isInternetConnectedBrodCastReceiver() {
        ConnectivityManager connectivityManager = (ConnectivityManager) test1.getSystemService(Context.CONNECTIVITY_SERVICE);
        // API 23 and above use getActiveNetwork with its capabilities; older versions use
        // getActiveNetworkInfo.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (connectivityManager != null) {
                final Network network = connectivityManager.getActiveNetwork();
                NetworkCapabilities nc = connectivityManager.getNetworkCapabilities(network);
                // With no active network, getNetworkCapabilities gets null and returns null, which
                // sets the flag to false.
                if (nc != null) {
                    AISCommon.IsInternetConnectedOrNot = true;
                } else {
                    AISCommon.IsInternetConnectedOrNot = false;
                }
            }
        } else {
            if (connectivityManager != null) {
                final NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                if (info != null) {
                    AISCommon.IsInternetConnectedOrNot = true;
                } else {
                    AISCommon.IsInternetConnectedOrNot = false;
                }
            }
        }
    }

    /**
     * Shows a dialog suggesting the user turn on the internet connection, with Ok and Cancel
     * buttons that both only dismiss it. The 5-second timer cancels the task if the UI post has
     * not happened by then.
     */
    public static void showAlertDialog() {
        AsyncTask<Integer[], Integer, Void> asyncTask = new AsyncTask<Integer[], Integer, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                try {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            cancelAfterTimeout();
                        }
                    }, 5000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected Void doInBackground(Integer[]... integers) {
                // The builder is prepared on the background thread; creating and showing the
                // dialog is posted to the UI thread.
                AlertDialog.Builder builder = null;
                try {
                    builder = new AlertDialog.Builder(testActivity);
                    builder.setTitle("Suggestion!");
                    builder.setMessage("Start Your Internet Connection To Have Extra Benefits In Diamond & Coins!");
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (builder != null) {
                    // Dialogs must be created and shown on the UI thread
                    final AlertDialog.Builder dialogBuilder = builder;
                    testActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialogBuilder.create().show();
                        }
                    });
                }
                return null;
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            private void cancelAfterTimeout() {
                Log.d("AppUpdate===", "AppUpdate Request cancelAfterTimeout ");
                cancel(true);
            }
        };
        asyncTask.execute();
    }

    /**
     * Writes keyName[i] mapped to keyValue[i] into users/<DBUserName>/Data/<documentName>, or into
     * newusers2 for documentName "TestingDocument2". It returns silently when db is null, the
     * device is offline or DBUserName is not set. The write outcome is only logged.
     */
    static void addDataToDocument(final String documentName, final String[] keyName, final int[] keyValue) {
        Log.e("Data", " " + documentName);
        // No failure callback is sent on these early returns, unlike readDataFromDocument.
        if (getStaticRef().db == null || !isInternetConnected()) {
            Log.e("Data", "getStati Null");
            return;
        }
        if (DBUserName == null) {
            Log.e("Data", "DBUserName Null");
            return;
        }
        AsyncTask<Integer[], Integer, Void> asyncTask = new AsyncTask<Integer[], Integer, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                try {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            cancelAfterTimeout();
                        }
                    }, 7000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected Void doInBackground(Integer[]... integers) {
                try {
                    Map<String, Object> data = new HashMap<>();
                    // The arrays are paired by index; if keyValue is shorter, indexing past it
                    // throws, the catch logs it and nothing is written.
                    for (int i = 0; i < keyName.length; i++) {
                        data.put(keyName[i], keyValue[i]);
                        Log.e("Data", " " + keyName[i] + " = " + keyValue[i]);
                    }
                    String collection = "users";
                    // "TestingDocument2" is merged into the existing document, keeping fields that
                    // are not in this write.
                    if (documentName.equals("TestingDocument2")) {
                        collection = "newusers2";
                        getStaticRef().db.collection("newusers2").document(DBUserName)
                                .collection("Data").document(documentName).set(data, SetOptions.merge())
                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        Log.d(TAG, "DocumentSnapshot successfully written!");
                                    }
                                })
                                .addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {
                                        Log.w(TAG, "Error writing document", e);
                                    }
                                });
                    } else {
                        // Without SetOptions.merge, this set replaces the whole document, so
                        // fields absent from keyName are removed.
                        getStaticRef().db.collection("users").document(DBUserName)
                                .collection("Data").document(documentName).set(data)
                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        Log.d(TAG, "DocumentSnapshot successfully written!");
                                    }
                                })
                                .addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {
                                        Log.w(TAG, "Error writing document", e);
                                    }
                                });
                    }
                    // The log reports the chosen collection; set and its listeners are
                    // asynchronous, so the write may still be pending.
                    Log.d("newusers Doc", "Add Data Document===" + documentName + "==checkDoc===" + collection);
                } catch (Exception e) {
                    Log.e("Data", "Exception 123 456");
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            private void cancelAfterTimeout() {
                cancel(true);
            }
        };
        asyncTask.execute();
    }

    /**
     * Reads users/<DBUserName>/Data/<documentName>, or the newusers2 path for "TestingDocument2",
     * and passes field names and integer values to native code. Every failure path, including the
     * early returns, calls readDataFailCallback. keyName does not influence the read.
     */
    static void readDataFromDocument(final String documentName, String[] keyName) {
        // The three preconditions are checked in order, each reporting failure before returning.
        if (getStaticRef().db == null) {
            AndroidJNI.readDataFailCallback();
            Log.e("Level Tap", "db Null");
            return;
        }
        if (!isInternetConnected()) {
            AndroidJNI.readDataFailCallback();
            Log.e("Level Tap", "Internet Not Available");
            return;
        }
        if (DBUserName == null) {
            Log.e("Level Tap", "DBUserName Null");
            AndroidJNI.readDataFailCallback();
            return;
        }
        // doInBackground only starts the asynchronous get, so the task usually finishes long
        // before the 7-second timer, and cancelling a finished task does nothing; the read result
        // arrives through the listener.
        AsyncTask<Integer[], Integer, Void> asyncTask = new AsyncTask<Integer[], Integer, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                try {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            cancelAfterTimeout();
                        }
                    }, 7000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected Void doInBackground(Integer[]... integers) {
                try {
                    // The same document-name rule as addDataToDocument picks the collection.
                    String collection = documentName.equals("TestingDocument2") ? "newusers2" : "users";
                    getStaticRef().db.collection(collection).document(DBUserName).collection("Data")
                            .document(documentName).get()
                            .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                @Override
                                public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                                    if (task.isSuccessful()) {
                                        DocumentSnapshot document = task.getResult();
                                        // A missing document reports both the general failure and
                                        // NotSuchDocumentFail with its name.
                                        if (document != null && document.exists()) {
                                            Map<String, Object> data = document.getData();
                                            Object[] values = data.values().toArray();
                                            Object[] keys = data.keySet().toArray();
                                            int[] intValues = new int[values.length];
                                            String[] names = new String[values.length];
                                            for (int i = 0; i < values.length; i++) {
                                                // Each value goes through toString then
                                                // Integer.valueOf, so a stored number 12 becomes 12;
                                                // a value that does not print as an integer, such as
                                                // 12.5, throws inside this listener.
                                                intValues[i] = Integer.valueOf(values[i].toString());
                                                names[i] = keys[i].toString();
                                                Log.d("Database Response", "Key:" + keys[i] + "Values:" + intValues[i]);
                                            }
                                            Log.e("Level Tap", "readDataCallback");
                                            // Names and values are sent as parallel arrays in the
                                            // map's iteration order.
                                            AndroidJNI.readDataCallback(documentName, names, intValues);
                                            Log.d(TAG, "DocumentSnapshot data: " + document.getData().values());
                                        } else {
                                            Log.e("Level Tap", "readDataFailCallback");
                                            AndroidJNI.readDataFailCallback();
                                            AndroidJNI.NotSuchDocumentFail(documentName);
                                            Log.d(TAG, "No such document");
                                        }
                                    } else {
                                        Log.e("Level Tap", "get failed with");
                                        // A failed get task reports only the general failure.
                                        AndroidJNI.readDataFailCallback();
                                        Log.d(TAG, "get failed with ", task.getException());
                                    }
                                }
                            });
                } catch (Exception e) {
                    Log.e("Level Tap", "Exception");
                    AndroidJNI.readDataFailCallback();
                    e.printStackTrace();
                }
                return null;
            }

            // Reached only if the task is cancelled while still running; it reports a read
            // failure.
            @Override
            protected void onCancelled() {
                Log.e("Level Tap", "onCancelled");
                AndroidJNI.readDataFailCallback();
                super.onCancelled();
            }

            private void cancelAfterTimeout() {
                cancel(true);
            }
        };
        asyncTask.execute();
    }

    /**
     * These static wrappers forward native calls to the parent activity's methods unchanged.
     */
    public static void mainScreenTrue() {
        mainScreenTrueG();
    }

    public static void mainScreenFalse() {
        mainScreenFalseG();
    }

    public static void getInstance() {
        onKeyDownG();
    }

    public static void adhide() {
        AISActivity.adhide();
    }

    public static void adshow() {
        AISActivity.adshow();
    }

    /**
     * Store ID "6" skips hiding the more-apps view.
     */
    public static void hideMore() {
        if (!AISCommon.MyStore.equals("6")) {
            hideMoreG();
        }
    }

    public static void showMore() {

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The receiver exists only on the pre-API 24 path and the callback only on the later
        // one. Either is unregistered before super.onDestroy.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        if (networkCallback != null) {
            ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
            networkCallback = null;
        }

        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        Viewloge.c(this, 36063);
    }

    /**
     * The client requests an ID token for the Firebase credential, the email (later used as
     * DBUserName) and the Games lite scope. When offline nothing is set up, and
     * mGoogleSignInClient stays null until GoogleSignInAsync builds it.
     */
    public static void GoogleSignInSetup() {
        if (!isInternetConnected()) {
            return;
        }
        // Only VerifyError is caught here; other exceptions propagate to the caller, which is
        // GoogleSignInSetupAsync and catches them.
        try {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(testActivity.getString(R.string.default_web_client_id))
                    .requestEmail()
                    .requestScopes(Games.SCOPE_GAMES_LITE)
                    .build();
            // Stored on the activity instance through getStaticRef; signInSilently and
            // GoogleSignInAsync use it.
            getStaticRef().mGoogleSignInClient = GoogleSignIn.getClient(testActivity, gso);
            mAuth = FirebaseAuth.getInstance();
            AndroidJNI.SigninSetupDone();
        } catch (java.lang.VerifyError e) {
            e.printStackTrace();
        }
    }


    public static void showProgressDialog() {
        AISActivity.showProgressDialog();
    }

    public static void hideProgressDialog() {
        AISActivity.hideProgressDialog();
    }

    /**
     * Exchanges the Google account's ID token for a Firebase credential and signs in. On success
     * it toasts, takes DBUserName from the Firebase user's email and asks native code to load
     * data. It returns early offline, and it does nothing when mAuth is null.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        Log.d(TAG, "firebaseAuthWithGoogle:" + acct.getId());
        if (!isInternetConnected()) {
            Log.d(TAG, "signInWithCredential: isInternetConnected");
            return;
        }
        try {
            // The credential needs the ID token requested in GoogleSignInSetup; the second
            // argument, the access token, is null.
            AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
            if (mAuth != null) {
                // The listener is scoped to this activity, so it is removed if the activity stops
                // before completion.
                mAuth.signInWithCredential(credential)
                        .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(@NonNull Task<AuthResult> task) {
                                // Only the success branch acts; a failed sign-in task sends no
                                // callback.
                                if (task.isSuccessful()) {
                                    Log.d(TAG, "signInWithCredential:success");
                                    final Handler handler = new Handler(Looper.getMainLooper());
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast toast = Toast.makeText(testActivity, "Signin Success!", Toast.LENGTH_SHORT);
                                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 30);
                                            toast.show();
                                        }
                                    }, 100);
                                    // DBUserName must be set before LoadData, because the
                                    // Firestore methods that native code calls next refuse to run
                                    // without it.
                                    FirebaseUser user = mAuth.getCurrentUser();
                                    if (user != null) {
                                        DBUserName = user.getEmail();
                                        Log.e("Data", "DBUserName" + DBUserName);
                                        AndroidJNI.LoadData();
                                    } else {
                                        // A successful task without a current user is reported as
                                        // an auth failure and a read failure.
                                        Log.e("Data", "User Null");
                                        Log.w(TAG, "signInWithCredential:failure", task.getException());
                                        AndroidJNI.FirebaseAuthFailed();
                                        AndroidJNI.readDataFailCallback();
                                    }
                                }
                            }
                        });
            } else
                Log.d(TAG, "signInWithCredential: mAuth NUll");
        } catch (Exception e) {
            Log.d(TAG, "signInWithCredential: Exception");
            e.printStackTrace();
        }
    }

    /**
     * Posts the offline toast 100 ms later on the main looper.
     */
    private static void PrintMSG() {
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(Cocos2dxActivity.me, "Check Your Internet Connection", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 30);
                toast.show();
            }
        }, 100);
    }

    /**
     * Offline, only a toast is posted; otherwise GoogleSignInAsync runs on the thread pool to
     * start the interactive sign-in.
     */
    private static void signIn() {
        if (!isInternetConnected()) {
            Log.e("SignIn", "signIn1");
            try {
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(Cocos2dxActivity.me, "Check Your Internet Connection", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 30);
                        toast.show();
                    }
                }, 100);
            } catch (RuntimeException e) {
                AndroidJNI.FirebaseAuthFailed();
                e.printStackTrace();
            }
        } else {
            Log.e("SignIn", "signIn2");
            try {
                // The thread pool executor avoids waiting behind other serial AsyncTasks.
                new GoogleSignInAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * If the sign-in client exists, launches its sign-in intent with RC_SIGN_IN, and
     * onActivityResult handles the result. If the client does not exist yet, it only builds one
     * with the same options as GoogleSignInSetup, so a second sign-in call is needed to show the
     * screen.
     */
    private static class GoogleSignInAsync extends AsyncTask<Integer[], Integer, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cancelAfterTimeout();
                    }
                }, 7000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Integer[]... integers) {
            // The client is read through getStaticRef, since it is an instance field.
            if (getStaticRef().mGoogleSignInClient != null) {
                try {
                    Intent signInIntent = getStaticRef().mGoogleSignInClient.getSignInIntent();
                    // startActivityForResult is called from this background thread.
                    testActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Builds the client with an ID token, email and Games lite scope, so a later
                // Firebase credential sign-in can use the token.
                try {
                    GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).
                            requestIdToken(testActivity.getString(R.string.default_web_client_id))
                            .requestEmail()
                            .requestScopes(Games.SCOPE_GAMES_LITE)
                            .build();
                    getStaticRef().mGoogleSignInClient = GoogleSignIn.getClient(testActivity, signInOptions);
                    Log.e("ROBIN", "mGoogleSignInClient null");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        private void cancelAfterTimeout() {
            cancel(true);
        }
    }

    /**
     * Runs GoogleSignInSetup off the main thread. furtherProcess starts it two seconds after
     * consent resolves, and the 7-second timer cancels it if it is still running.
     */
    private static class GoogleSignInSetupAsync extends AsyncTask<Integer[], Integer, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cancelAfterTimeout();
                    }
                }, 7000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Integer[]... integers) {
            try {
                // Catches the exceptions that GoogleSignInSetup itself does not.
                GoogleSignInSetup();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        private void cancelAfterTimeout() {
            cancel(true);
        }
    }

    /**
     * Signs out of Firebase first, then out of the Google client; native code is told when the
     * Google sign-out task completes, whether it succeeded or not. With no client, native code
     * gets no callback.
     */
    private void signOut() {
        try {
            if (mAuth != null) {
                mAuth.signOut();
            }
            // Uses this activity's own field, not the one on getStaticRef.
            if (mGoogleSignInClient != null) {
                // Google sign out
                mGoogleSignInClient.signOut().addOnCompleteListener(testActivity,
                        new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                AndroidJNI.SignOutSuccessfully();
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Signs out of Firebase and revokes the Google account's access; the revoke result is ignored.
     */
    private void revokeAccess() {
        try {
            if (mAuth != null) {
                mAuth.signOut();
            }
            if (mGoogleSignInClient != null) {
                mGoogleSignInClient.revokeAccess().addOnCompleteListener(this,
                        new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Signed in means Firebase holds a current user, not merely a Google account.
     */
    private static boolean isSignedIn() {
        return mAuth != null && mAuth.getCurrentUser() != null;
    }

    /**
     * Tries to sign in without UI using the existing client, and returns quietly when offline or
     * before the client is built. On success it stores the account, sends its email to native
     * code, starts the Firebase sign-in, reports success and sets issignin; a failed task does
     * nothing.
     */
    public static void signInSilently() {
        if (!isInternetConnected()) {
            return;
        }
        Log.e(TAG, "signInSilently: ");
        try {
            // mGoogleSignInClient is null until GoogleSignInSetup or GoogleSignInAsync has built
            // it.
            if (getStaticRef().mGoogleSignInClient == null) {
                return;
            }
            getStaticRef().mGoogleSignInClient.silentSignIn().addOnCompleteListener(testActivity,
                    new OnCompleteListener<GoogleSignInAccount>() {
                        @Override
                        public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                            if (task.isSuccessful()) {
                                try {
                                    signedInAccount = task.getResult();
                                    Log.e(TAG, "signInSilently: Sucuessed");
                                    String accountDisplayName = signedInAccount.getEmail();
                                    Log.e("accountDisplayName", "accountDisplayName====" + accountDisplayName);
                                    if (accountDisplayName != null) {
                                        AndroidJNI.GetSignedInAccountName(accountDisplayName);
                                    }
                                    if (signedInAccount != null) {
                                        // The Firebase step runs asynchronously, so
                                        // SignInSuccessfully below is sent before DBUserName is
                                        // set.
                                        getStaticRef().firebaseAuthWithGoogle(signedInAccount);
                                    }
                                    AndroidJNI.SignInSuccessfully();
                                    issignin = true;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            Log.e(TAG, "signInSilently: Exception");
            e.printStackTrace();
        }

    }

    /**
     * Starts interactive sign-in with a separate client built from the default games options, only
     * when Firebase has no user and the device is online.
     */
    private static void startSignInIntent() {
        // start the asynchronous sign in flow
        if (!isSignedIn() && isInternetConnected()) {
            try {
                // This client uses the default games options instead of the client built in
                // GoogleSignInSetup.
                GoogleSignInClient signInClient = GoogleSignIn.getClient(testActivity,
                        GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
                Intent intent = signInClient.getSignInIntent();
                testActivity.startActivityForResult(intent, RC_SIGN_IN);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles the two request codes used here. RC_SIGN_IN turns the returned account into a
     * Firebase sign-in and reports the email and success to native code. A failed sign-in throws
     * ApiException and is reported as an auth failure. Results for RC_LEADERBOARD_UI are only
     * read.
     */
    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            try {
                // getResult with ApiException.class throws that exception for a failed or
                // cancelled sign-in, which moves control straight to the catch.
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                GoogleSignInAccount account = task.getResult(ApiException.class);
                // mAuth is created here if setup never ran, because firebaseAuthWithGoogle does
                // nothing while it is null.
                if (account != null) {
                    if (mAuth == null) {
                        mAuth = FirebaseAuth.getInstance();
                    }
                    this.firebaseAuthWithGoogle(account);
                    String accountDisplayName = account.getEmail();
                    Log.e("accountDisplayName", "accountDisplayName====" + accountDisplayName);
                    if (accountDisplayName != null) {
                        AndroidJNI.GetSignedInAccountName(accountDisplayName);
                    }
                }
                // Reached even when the account is null, so native code gets the success report in
                // that case too.
                AndroidJNI.SignInSuccessfully();
            } catch (ApiException e) {
                AndroidJNI.FirebaseAuthFailed();
                Log.w(TAG, "Google sign in failed", e);
            }
        } else if (requestCode == RC_LEADERBOARD_UI) {
            // The sign-in result carried by this intent is read and discarded.
            try {
                Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the leaderboard with the given ID. Offline, it posts a toast and returns. When
     * Firebase has no user, it starts sign-in instead and does not reopen the leaderboard
     * afterwards.
     */
    public static void showLeaderboard(String LeaderboardId) {
        if (!isInternetConnected()) {
            final Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast toast = Toast.makeText(Cocos2dxActivity.me, "Check Your Internet Connection", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 30);
                    toast.show();
                }
            }, 100);
            return;
        }
        // Needs both a Firebase user and a last signed-in Google account; without the account
        // nothing happens.
        if (isSignedIn()) {
            try {
                GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(testActivity);
                if (signInAccount != null) {
                    Games.getLeaderboardsClient(testActivity, signInAccount)
                            .getLeaderboardIntent(LeaderboardId)
                            .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                @Override
                                public void onSuccess(Intent intent) {
                                    try {
                                        testActivity.startActivityForResult(intent, RC_LEADERBOARD_UI);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        } else {
            // Starts the same interactive sign-in path as signin.
            signin();
        }
    }

    /**
     * Public entry for native code; forwards to signIn.
     */
    public static void signin() {
        signIn();
    }

    /**
     * Signs out through the activity instance; completion is reported by signOut.
     */
    public static void signout() {
        getStaticRef().signOut();
        Log.e("sign out:", " ");
    }

    /**
     * Submits a score to the given leaderboard in the background when Firebase has a user and a
     * last signed-in Google account exists. submitScore sends no result, and a signed-out call
     * does nothing. The 10-second timer cancels the task if it is still running.
     */
    public static void submitScore(final String ScoreId, final int score) {
        AsyncTask<Integer[], Integer, Void> asyncTask = new AsyncTask<Integer[], Integer, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                try {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            cancelAfterTimeout();
                        }
                    }, 10000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected Void doInBackground(Integer[]... integers) {
                if (AppActivity.isSignedIn()) {
                    try {
                        GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(testActivity);
                        if (signInAccount != null) {
                            // The submit call is asynchronous and its outcome is not observed.
                            Games.getLeaderboardsClient(testActivity, signInAccount)
                                    .submitScore(ScoreId, score);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            private void cancelAfterTimeout() {
                cancel(true);
            }
        };
        asyncTask.execute();
    }

    /**
     * Opens an email chooser with the support address, a fixed subject and empty body and CC. Any
     * exception, such as no activity able to take the intent, is shown as a toast instead.
     */
    public static void OpenEmailComposer() {
        try {
            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                    new String[]{"support@studio.example"});
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "About Game");
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
            emailIntent.putExtra(android.content.Intent.EXTRA_CC, "");
            emailIntent.setType("message/rfc822");
            testActivity.startActivity(Intent.createChooser(emailIntent, "Sending Email"));
        } catch (Exception e) {
            // The toast is posted to the main looper, since the caller's thread is not known.
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast toast = Toast.makeText(testActivity, "There are no email clients installed.", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 30);
                    toast.show();

                }
            }, 100);

            e.printStackTrace();
        }
    }

    /**
     * Opens the achievements screen when silent sign-in has succeeded and an account is stored,
     * and toasts otherwise. When issignin is true but signedInAccount is null, nothing happens.
     */
    public void showAchievements(View view) {
        if (issignin) {
            if (signedInAccount != null) {
                Games.getAchievementsClient(this, signedInAccount)
                        .getAchievementsIntent()
                        .addOnSuccessListener(new OnSuccessListener<Intent>() {
                            @Override
                            public void onSuccess(Intent intent) {
                                // Uses the leaderboard request code, so onActivityResult handles
                                // this result in its leaderboard branch.
                                startActivityForResult(intent, RC_LEADERBOARD_UI);
                            }
                        });
            }
        } else {
            Toast.makeText(this, "play service not connected", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Unlocks the achievement when the silent-sign-in state is set, and toasts otherwise.
     */
    private void unlockachievements(String achievementid) {
        if (issignin) {
            if (signedInAccount != null) {
                Games.getAchievementsClient(this, signedInAccount).unlock(achievementid);
                return;
            }
        }
        Toast.makeText(this, "play service not connected", Toast.LENGTH_SHORT).show();
    }

    /**
     * Increments the achievement by value when the silent-sign-in state is set, and toasts
     * otherwise.
     */
    private void incrementachievement(String achievementid, int value) {
        if (issignin) {
            if (signedInAccount != null) {
                Games.getAchievementsClient(this, signedInAccount).increment(achievementid, value);
                return;
            }
        }
        Toast.makeText(this, "play service not connected", Toast.LENGTH_SHORT).show();
    }

    /**
     * Marks the request as coming from the main screen, then shows the more-apps ad if
     * AISNewDialog2 reports it available.
     */
    public static void MoreAppBTNOnClickListenerT() {
        Log.e("MoreAppBTNkListener", "MoreAppBTNOnClickListenerT");
        AISActivity.isMainScreenForMoreApp = true;
        try {
            if (AISNewDialog2.getMoreStatus()) {
                AISNewDialog2.showMoreAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the T variant but marks the request as not from the main screen.
     */
    public static void MoreAppBTNOnClickListenerF() {
        Log.e("MoreAppBTNkListener", "MoreAppBTNOnClickListenerF");
        AISActivity.isMainScreenForMoreApp = false;
        try {
            if (AISNewDialog2.getMoreStatus()) {
                AISNewDialog2.showMoreAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the activity set in onCreate; it is null before then, and callers dereference it
     * directly.
     */
    public static AppActivity getStaticRef() {
        return (AppActivity) testActivity;
    }

    /**
     * Downloads a batch of level archives one after another. Offline, it sends the cancel callback
     * at once and posts a toast; otherwise it keeps the started task so isDownloadAllRunning can
     * check it.
     */
    public static void downloadAllFilesFromURL(String[] filenames) {
        if (!isInternetConnected()) {
            Log.d("File Download", "File Download downLoadCancelCallback isInternetConnected");
            // The cancel callback is sent at once, while only the toast is delayed 100 ms.
            AndroidJNI.downLoadCancelCallback(true);
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast toast = Toast.makeText(Cocos2dxActivity.me, "Check Your Internet Connection", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 30);
                    toast.show();
                }
            }, 100);
            return;
        }
        try {
            // execute returns the task itself, which is why the cast works.
            getStaticRef().DownloadAllTask = (DownloadMultipleFileFromURL) new DownloadMultipleFileFromURL().execute(filenames);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.d("File Download", "File Download downLoadCancelCallback IllegalStateException");
            AndroidJNI.downLoadCancelCallback(true);
        }
    }

    /**
     * Running means the batch task exists and is still PENDING or RUNNING; a finished or cancelled
     * task counts as not running.
     */
    private static boolean isDownloadAllRunning() {
        return getStaticRef().DownloadAllTask != null && (getStaticRef().DownloadAllTask.getStatus() == AsyncTask.Status.PENDING
                || getStaticRef().DownloadAllTask.getStatus() == AsyncTask.Status.RUNNING);
    }

    /**
     * Queries prices for 32 in-app product IDs. The answer is sent to native code as parallel ID
     * and price arrays, filled in the order the response lists them. Slots beyond the number
     * returned stay null, and nothing is sent for an empty list or an error response.
     */
    public void getInAppData() {
        try {
            List<String> skuList = new ArrayList<>();
            skuList.add("com.torneto.cookingexpress.c1000");
            skuList.add("com.torneto.cookingexpress.c4000");
            skuList.add("com.torneto.cookingexpress.c10000");
            skuList.add("com.torneto.cookingexpress.c15000");
            skuList.add("com.torneto.cookingexpress.c50000");
            skuList.add("com.torneto.cookingexpress.c100000");
            skuList.add("com.torneto.cookingexpress.c500000");
            skuList.add("com.torneto.cookingexpress.c1000000");
            skuList.add("com.torneto.cookingexpress.d50");
            skuList.add("com.torneto.cookingexpress.d300");
            skuList.add("com.torneto.cookingexpress.d800");
            skuList.add("com.torneto.cookingexpress.d1500");
            skuList.add("com.torneto.cookingexpress.d4000");
            skuList.add("com.torneto.cookingexpress.d10000");
            skuList.add("com.torneto.cookingexpress.d25000");
            skuList.add("com.torneto.cookingexpress.d40000");
            skuList.add("com.torneto.cookingexpress.cap30");
            skuList.add("com.torneto.cookingexpress.cap100");
            skuList.add("com.torneto.cookingexpress.cap250");
            skuList.add("com.torneto.cookingexpress.cap450");
            skuList.add("com.torneto.cookingexpress.cap1000");
            skuList.add("com.torneto.cookingexpress.cap2500");
            skuList.add("com.torneto.cookingexpress.cap6000");
            skuList.add("com.torneto.cookingexpress.cap8500");
            skuList.add("com.torneto.cookingexpress.offer1");
            skuList.add("com.torneto.cookingexpress.offer2");
            skuList.add("com.torneto.cookingexpress.offer3");
            skuList.add("com.torneto.cookingexpress.offer4");
            skuList.add("com.torneto.cookingexpress.offer5");
            skuList.add("com.torneto.cookingexpress.offer6");
            skuList.add("com.torneto.cookingexpress.offer7");
            skuList.add("com.torneto.cookingexpress.offer8");
            // The arrays are sized to the request, not to the response.
            final String[] InAppId = new String[skuList.size()];
            final String[] Price = new String[skuList.size()];
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
            // billingClient must have finished setup; loadCommonData calls this only after an OK
            // setup result.
            billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(@NonNull BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        if (skuDetailsList != null) {
                            int i = 0;
                            // i counts returned products and indexes both arrays in step.
                            for (SkuDetails skuDetails : skuDetailsList) {
                                String sku = skuDetails.getSku();
                                String price = skuDetails.getPrice();
                                InAppId[i] = sku;
                                Price[i] = price;
                                i++;
                                Log.d("Billing", "ID : " + sku + "   Price : " + price);
                            }
                            // At least one product must have come back before the callback is
                            // made.
                            if (i != 0) {
                                AndroidJNI.InAppPriceListCallback(InAppId, Price);
                            }
                        }
                    } else {
                        Log.d("Billing", "Error");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getDataFromRemoteConfig() {
    }

    public static void sendFirebaseEventEnd(String eventName, int GameID) {
    }

    public static void sendFirebaseEventStart(String eventName, int GameID) {
    }

    /**
     * Downloads each name from LiveURL in order into the files directory and starts extracting
     * each one right after it is saved. The first non-200 reply or exception cancels the whole
     * batch, and onCancelled sends the cancel callback. Full success calls DownloadFinishCallback
     * two seconds after onPostExecute.
     */
    private static class DownloadMultipleFileFromURL extends AsyncTask<String, String, String> {
        String saveLocation;
        /**
         * TotalDownload is the batch size; RunningDownload counts files whose download has started
         * and feeds the overall percentage.
         */
        int TotalDownload = 0;
        int RunningDownload = 0;

        /**
         * progressSent is the highest overall percentage reported so far; progressTotal is the
         * latest computed value.
         */
        int progressTotal = 0;
        int progressSent = 0;

        @Override
        protected String doInBackground(String... f_url) {
            File file = new File(testActivity.getFilesDir(), "");
            TotalDownload = f_url.length;
            Log.d("File Download", "File Download Step4.0.1");
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                // Files are handled strictly one after another on this single background thread.
                for (String level : f_url) {
                    // Unlike the single download, the batch always uses LiveURL, without the
                    // store-app check.
                    URL url = new URL(LiveURL + level);

                    filename = level;
                    saveLocation = file.getAbsolutePath() + File.separator + level;
                    connection = (HttpURLConnection) url.openConnection();
                    connection.connect();
                    // this will be useful so that you can show a typical 0-100% progress bar
                    int fileLength = connection.getContentLength();
                    Log.d("File Download", "File Download Step4.0.2 : " + saveLocation);
                    // download the file
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        Log.d("File Download", "File Download Step4.0.4");
                        // A non-200 reply for any file stops the batch; files already saved and
                        // passed for extraction stay as they are.
                        cancel(true);
                        return null;
                    }
                    // Counted before reading, so (RunningDownload - 1) in onProgressUpdate is the
                    // number of files already finished.
                    RunningDownload = RunningDownload + 1;
                    input = connection.getInputStream();
                    output = new FileOutputStream(saveLocation);
                    byte[] data = new byte[1024 * 10];
                    long total = 0;
                    int count = 0;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        publishProgress("" + (int) ((total * 100) / fileLength));
                        output.write(data, 0, count);
                    }
                    output.close();
                    input.close();
                    // Each file's streams and connection are released before the next file starts.
                    connection.disconnect();
                    Log.d("File Download", "File Download Step4.0.5");
                    // unzip file
                    unzippingFile(saveLocation, level);
                    Log.d("File Download", "File Download Step4.0.6");
                }
            } catch (Exception e) {
                // Any exception ends the batch and cancels the task, which sends the cancel
                // callback.
                Log.d("File Download", "File Download Step4.0.66");
                e.printStackTrace();
                cancel(true);
            } finally {
                Log.d("File Download", "File Download Step4.0.7");
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException e) {
                    Log.d("File Download", "File Download Step4.0.8");
                    e.printStackTrace();
                    cancel(true);
                }
                if (connection != null)
                    connection.disconnect();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Overall percentage across the batch. RunningDownload counts the files started so
            // far, so with 4 files and the second at 50 % this gives (100 + 50) / 4 = 37 (integer
            // division). Only values above the last one sent are passed on, so AndroidJNI never
            // receives a falling figure.
            progressTotal = ((RunningDownload - 1) * 100 + Integer.parseInt(progress[0])) / TotalDownload;
            if (progressSent < progressTotal) {
                progressSent = progressTotal;
                AndroidJNI.getDownloadPercentage("" + progressSent);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // onCancelled(String) forwards here through its default implementation, so every
            // cancel path sends this callback.
            AndroidJNI.downLoadCancelCallback(true);
        }

        @Override
        protected void onCancelled(String result) {
            super.onCancelled(result);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Posted on the main looper, since onPostExecute runs there; the finish callback
                // arrives two seconds after the last download completes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AndroidJNI.DownloadFinishCallback();
                    }
                }, 2000);
                Log.d("File Download", "File Download POST ");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Sets up the store dialog through AISNewDialog2 on a background thread for the store ID given
     * to execute. furtherProcess starts it except for store IDs "7" and "6"; the 7-second timer
     * cancels it if it is still running.
     */
    public static class AISDialogTask extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Replaces the shared static handler each time the task starts.
                handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Clears anything else pending on this handler before the task cancels
                        // itself.
                        if (handler != null)
                            handler.removeCallbacksAndMessages(null);
                        cancelAfterTimeout();
                    }
                }, 7000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(String... strings) {
            Log.e("Alert", "doInBackground");
            // Receives the activity, its package name and the store ID passed to execute.
            AISNewDialog2.setupDialog(testActivity, testActivity.getPackageName(), strings[0]); // AppStore
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

        private void cancelAfterTimeout() {
            cancel(true);
        }
    }
}
