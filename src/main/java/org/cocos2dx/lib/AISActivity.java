package org.cocos2dx.lib;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.ais.constants.Constants;
import com.gameimax.dialog.AISNewDialog2;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * The game's base activity: the back key on the main screen, the banner, the more-apps dialog and
 * the progress dialog. The static members are reached from native code through AppActivity.
 */
public class AISActivity extends Cocos2dxActivity {
    // The running game activity.
    public static AISActivity test1;
    // Whether the more-apps dialog was opened from the game's main screen.
    public static boolean isMainScreenForMoreApp;
    private static boolean isMainScreen;
    private static AdView adView;
    private static ProgressDialog progressDialog;
    private FrameLayout adFrame;

    public static void mainScreenTrueG() {
        isMainScreen = true;
    }

    public static void mainScreenFalseG() {
        isMainScreen = false;
    }

    /**
     * The game's back key: on the main screen it asks whether to quit, elsewhere it does nothing.
     */
    public static void onKeyDownG() {
        if (!isMainScreen) {
            return;
        }
        test1.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(test1)
                        .setMessage("Do you want to quit?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                test1.finish();
                            }
                        })
                        .setNegativeButton("No", null)
                        .show();
            }
        });
    }

    public static void adshow() {
        setAdVisibility(View.VISIBLE);
    }

    public static void adhide() {
        setAdVisibility(View.GONE);
    }

    private static void setAdVisibility(final int visibility) {
        test1.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adView != null) {
                    adView.setVisibility(visibility);
                }
            }
        });
    }

    public static void hideMoreG() {
        AISNewDialog2.hideMoreAd();
    }

    public static void showProgressDialog() {
        test1.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog == null || !progressDialog.isShowing()) {
                    progressDialog = ProgressDialog.show(test1, null, "Please wait...", true, false);
                }
            }
        });
    }

    public static void hideProgressDialog() {
        test1.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        });
    }

    /**
     * True when the studio's own store app is installed.
     */
    public static boolean isAisStoreInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(Constants.AIS_STORE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Takes the content frame that the banner goes into.
     */
    public void loadActivityData() {
        adFrame = (FrameLayout) findViewById(android.R.id.content);
    }

    /**
     * Puts a banner with bannerId at gravity and loads it, non-personalised when the player chose
     * so. This build shows no interstitial or rewarded ads, so their ids go unused.
     */
    public void initializeAdmob(final int gravity, final String bannerId, String interstitialId, String rewardId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdRequest.Builder request = new AdRequest.Builder();
                if (AISCommon.UserNPAResponse == 1) {
                    Bundle extras = new Bundle();
                    extras.putString("npa", "1");
                    request.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                }
                adView = new AdView(AISActivity.this);
                adView.setAdSize(AdSize.BANNER);
                adView.setAdUnitId(bannerId);
                adFrame.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, gravity));
                adView.loadAd(request.build());
            }
        });
    }

    /**
     * Nothing in this build checks purchases with the store's key, so it is not kept.
     */
    public void setupPlayInApp(String base64Key) {
    }
}
